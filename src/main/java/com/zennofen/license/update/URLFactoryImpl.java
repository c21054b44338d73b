/*
 * Fixed URLFactory implementation. All links are parsed once into static fields. The renewal link
 * is looked up per language with a default fallback. The manual link is built from a base path,
 * the application version and a language query.
 */
package com.zennofen.license.update;

import com.zennofen.domain.UiLanguage;
import com.zennofen.license.VersionInfo;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class URLFactoryImpl implements URLFactory {
	
	/**
	 * Returns null instead of throwing when the text is not a valid URL, so a malformed constant
	 * would leave its field null.
	 */
	private static URL StringToURL(String urlStr) {
		URL url = null;
		try {
			url = (new URI(urlStr)).toURL();
		} catch (MalformedURLException | URISyntaxException e) {
		}
		return url;
	}

	private static final URL updateServiceUrl = StringToURL("https://update2.vendor.example/Updater");

	private static final URL backupServiceUrl = StringToURL("https://update2.vendor.example/BackupService");

	private static final URL  defaultRenewalBaseUrl  = StringToURL("https://www.vendor.example/order-product");

	private static final URL defaultSupportFormUrl = StringToURL("https://www.vendor.example/forms/support");

	private static final URL manualBaseUrl = StringToURL("https://www.vendor.example/manual/");

	private static final URL genericQuickSupportUrl = StringToURL("https://www.vendor.example/tv/");

	private static final Map<UiLanguage, URL> renewalBaseUrlMap = new HashMap<>();
	static {
		renewalBaseUrlMap.put(UiLanguage.en, StringToURL("https://www.vendor.example/order-product"));
		renewalBaseUrlMap.put(UiLanguage.fr, StringToURL("https://www.vendor.example/commander-produit"));
		renewalBaseUrlMap.put(UiLanguage.it, StringToURL("https://www.vendor.example/ordine-prodotto"));
		renewalBaseUrlMap.put(UiLanguage.nl, StringToURL("https://www.vendor.example/product-bestellen"));
	}

	@Override
	public URL getRenewalBaseUrl(UiLanguage language) {
		// A null language and any language outside the four mapped entries both fall back to the
		// default, which is the same link as the English entry.
		if (null == language) {
			return defaultRenewalBaseUrl;
		} else {
			URL url = renewalBaseUrlMap.get(language);
			if (null == url) {
				url = defaultRenewalBaseUrl;
			}
			return url;
		}
	}

	@Override
	public URL getSupportFormUrl() {
		return defaultSupportFormUrl;
	}

	@Override
	public URL getManualUrl(UiLanguage language) {
		try {
			// language must be non-null: a null value throws NullPointerException, which the catch
			// below does not handle. For example, UiLanguage.fr gives lang=fr.
			String queryLang = String.format("lang=%s", URLEncoder.encode(language.name().toLowerCase(),
					StandardCharsets.UTF_8));
			URI uri = manualBaseUrl.toURI();
			// Because the base path ends in a slash, resolving appends the encoded version as a
			// new last segment instead of replacing the manual segment.
			uri = uri.resolve(URLEncoder.encode(VersionInfo.getVersion(), StandardCharsets.UTF_8));
			// Rebuilds the URI to set the query to the lang parameter while keeping the scheme,
			// authority, path and fragment.
			uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), queryLang, uri.getFragment());
			return uri.toURL();
		} catch (MalformedURLException | URISyntaxException e) {
			// Any URI or URL failure falls back to the plain manual base link.
			return manualBaseUrl;
		}
	}

	@Override
	public URL getGenericQuickSupportUrl() {
		return genericQuickSupportUrl;
	}

	@Override
	public URL getBackupServiceUrl() {
		return backupServiceUrl;
	}

	@Override
	public URL getUpdateServiceUrl() {
		return updateServiceUrl;
	}
	
}
