/*
 * Persists view preferences as a flat properties map: the sort column and direction and the column
 * order per class and list, and the main window's default view. The file is read once at
 * construction; after that every save updates the map and at once rewrites the whole file, while
 * reads come only from the map.
 */
package com.zennofen.gui;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.GuiPreferencesModule.PreferencesDir;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the GUI preferences in the properties file gui.properties of the preferences directory.
 * Keys are built from the class and list id: "sort.", "columns." plus class name and list id.
 */
@Singleton
public class GuiPreferencesManagerFile implements GuiPreferencesManager {
  private static final Logger log = LoggerFactory.getLogger(GuiPreferencesManagerFile.class);

  private static final String DEFAULT_VIEW = "defaultMainWindowView";

  private final File file;
  private final Properties properties = new Properties();

  @Inject
  public GuiPreferencesManagerFile(@PreferencesDir File preferencesDir) {
    this.file = new File(preferencesDir, "gui.properties");
    if (file.isFile()) {
      try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
        properties.load(reader);
      } catch (IOException e) {
        // A file that cannot be read is only logged; the manager goes on with whatever the map
        // holds and overwrites the file at the next save.
        log.error("Cannot read " + file, e);
      }
    }
  }

  private static String key(String prefix, Class<? extends AbstractModelObject> clazz, String listId) {
    // For example key("sort", a class com.x.Foo, "main") gives "sort.com.x.Foo.main".
    return prefix + "." + clazz.getName() + "." + listId;
  }

  private synchronized void store() {
    try {
      // Creates the preferences directory when it does not exist yet, so the first save can
      // succeed.
      Files.createDirectories(file.getParentFile().toPath());
      try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
        properties.store(writer, null);
      }
    } catch (IOException e) {
      // A write failure is only logged; the value stays in the map and is written with the next
      // successful save.
      log.error("Cannot write " + file, e);
    }
  }

  @Override
  public void saveSortOrder(Class<? extends AbstractModelObject> clazz, String listId, String property, int direction) {
    properties.setProperty(key("sort", clazz, listId), property + "," + direction);
    store();
  }

  @Override
  public SortOrder getSortOrder(Class<? extends AbstractModelObject> clazz, String listId) {
    String value = properties.getProperty(key("sort", clazz, listId));
    if (null == value) {
      return null;
    }
    // Splits at the last comma: "name,-1" gives property "name" and direction -1; a text after it
    // that is not an integer makes parseInt throw NumberFormatException.
    return new SortOrder(StringUtils.substringBeforeLast(value, ","),
        Integer.parseInt(StringUtils.substringAfterLast(value, ",")));
  }

  @Override
  public void saveDefaultMainWindowView(MainWindowView view) {
    properties.setProperty(DEFAULT_VIEW, view.name());
    store();
  }

  @Override
  public MainWindowView getDefaultMainWindowView() {
    String value = properties.getProperty(DEFAULT_VIEW);
    // valueOf throws IllegalArgumentException when the stored name matches no MainWindowView
    // constant.
    return null == value ? null : MainWindowView.valueOf(value);
  }

  @Override
  public void saveColumnOrder(Class<? extends AbstractModelObject> clazz, String listId, List<String> columns) {
    properties.setProperty(key("columns", clazz, listId), String.join(",", columns));
    store();
  }

  @Override
  public List<String> getColumnOrder(Class<? extends AbstractModelObject> clazz, String listId) {
    String value = properties.getProperty(key("columns", clazz, listId));
    // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot add or
    // remove columns in it.
    return null == value ? null : Arrays.asList(value.split(","));
  }
}
