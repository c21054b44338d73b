/*
 * Guice module that binds GuiPreferencesManager to the given implementation class and binds the
 * preferences directory as a File annotated with @PreferencesDir. Without a directory, the manager
 * is bound to a provider of null, so injection points receive null instead of an instance, and no
 * @PreferencesDir binding exists.
 */
package com.zennofen.gui;

import com.google.inject.AbstractModule;
import com.google.inject.BindingAnnotation;
import com.google.inject.util.Providers;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class GuiPreferencesModule extends AbstractModule  {

  private final Class<? extends GuiPreferencesManager> cls;
  private File preferencesDir;

  public GuiPreferencesModule(File preferencesDir, Class<? extends GuiPreferencesManager> cls) {
    this.preferencesDir = preferencesDir;
    this.cls = cls;
  }

  @Override
  protected void configure() {
    if (null == preferencesDir) {
      bind(GuiPreferencesManager.class).toProvider(Providers.of(null));
    } else {
      bind(GuiPreferencesManager.class).to(cls);
      bind(File.class).annotatedWith(PreferencesDir.class).toInstance(preferencesDir);
    }
  }

  /**
   * Indicates the preferences directory,
   * that can be bound with Guice.
   */
  @BindingAnnotation
  @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.RUNTIME)
  public static @interface PreferencesDir {}
}
