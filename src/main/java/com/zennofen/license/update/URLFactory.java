/*
 * Supplies the service and web page URLs the client uses; the renewal and manual links depend on
 * the interface language.
 */
package com.zennofen.license.update;

import com.zennofen.domain.UiLanguage;

import java.net.URL;

public interface URLFactory {
	public URL getRenewalBaseUrl(UiLanguage language);

	public URL getBackupServiceUrl();

	public URL getUpdateServiceUrl();

	public URL getSupportFormUrl();

	public URL getManualUrl(UiLanguage language);

	public URL getGenericQuickSupportUrl();
}
