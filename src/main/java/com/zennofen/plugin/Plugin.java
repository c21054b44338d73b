/*
 * Contract between the container and a plugin bundle: the host sets path, license and injector,
 * checks server mode and signature, then calls configure.
 */
package com.zennofen.plugin;

import com.google.inject.Injector;
import com.zennofen.domain.License;

import java.nio.file.Path;

public interface Plugin {
	public com.google.inject.Module getModule();
	public void setPluginPath(Path path);
	public void setLicense(License license);
	public String getPluginName();
	public String getPluginId();
	public boolean checkSignature();
	public boolean requireServiceMode();
	public void setInjector(Injector injector);
	public void configure();
}
