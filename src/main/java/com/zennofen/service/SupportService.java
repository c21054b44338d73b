/*
 * Builds the URL of the support form with query parameters describing the installation. These are
 * the license as deflated Base64 with its id and signature cleared, the UI language with country,
 * and the application version. Without a stored license a demo license is sent instead; if
 * encoding or URI building fails, the bare form URL is returned.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.zennofen.dao.LicenseDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.License;
import com.zennofen.domain.UiLanguage;
import com.zennofen.license.Product;
import com.zennofen.license.VersionInfo;
import com.zennofen.license.update.URLFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportService {

	private final LicenseDao licenseDao;
	private final URLFactory urlFactory;

	private static final Logger log = LoggerFactory.getLogger(SupportService.class);

	@Inject
	public SupportService(URLFactory urlFactory, LicenseDao licenseDao) {
		this.urlFactory = urlFactory;
		this.licenseDao = licenseDao;
	}

	public URL getSupportURL() {

		URL baseUrl = urlFactory.getSupportFormUrl();

		License lic = licenseDao.getLicense();
		if (null == lic) {
			// no license: the form is told that a demo version asks
			lic = new License("", "", Product.DEMO, "", "");
		} else {
			// The stored license is detached through the DAO before its id and signature are
			// cleared below.
			licenseDao.detach(lic);
		}
		// mask out the license id and signature

		lic.setId(null);
		lic.setSignature(null);

		UiLanguage uiLanguage = UiLanguage.getLanguage();
		String country = ApplicationSettings.getCountry(uiLanguage);
		URL url = null;
		String b64 = null;
		try {
			b64 = License.toDeflatedBase64(lic);
			// Each value is URL-encoded as UTF-8; lang joins the lower-cased language name and the
			// country, so a language named EN with country US gives en-US.
			String query = String.format("ref=%s&lang=%s&version=%s",
					URLEncoder.encode(b64, StandardCharsets.UTF_8),
					URLEncoder.encode(uiLanguage.name().toLowerCase() + "-" + country, StandardCharsets.UTF_8),
					URLEncoder.encode(VersionInfo.getVersion(), StandardCharsets.UTF_8));
			URI uri = baseUrl.toURI();
			// The URI is rebuilt from the base URL's scheme, authority, path and fragment with the
			// new query, replacing any query the base URL had.
			uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), query, uri.getFragment());
			url = uri.toURL();
		} catch (IOException | URISyntaxException e) {
			log.error("Cannot build support URL");
			// On failure the base form URL is returned unchanged, after the error is logged.
			url = baseUrl;
		}
		return url;
	}

}
