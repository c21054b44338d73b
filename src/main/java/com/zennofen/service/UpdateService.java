/*
 * Builds the metadata sent with license requests, swaps the stored license for one returned by an
 * Updater, and builds renewal links. updateLicense reads the license through LicenseDao and sends
 * it with the JSON from getMetaData. It writes the outcome back through LicenseDao and may lower
 * the checksum kept in ApplicationSettings. getRenewalUrl feeds the static getRenewalUrlInternal
 * with the factory's base URL and the stored UI language.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.License;
import com.zennofen.domain.UiLanguage;
import com.zennofen.license.VersionInfo;
import com.zennofen.license.update.MetaData;
import com.zennofen.license.update.ServerMetaData;
import com.zennofen.license.update.URLFactory;
import com.zennofen.license.update.Updater;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UpdateService {
    private final ApplicationSettingsDao applicationSettingsDao;

    private final LicenseDao licenseDao;

    private final URLFactory urlFactory;

    @Inject
    public UpdateService(ApplicationSettingsDao applicationSettingsDao, URLFactory urlFactory, LicenseDao licenseDao) {
        this.applicationSettingsDao = applicationSettingsDao;
        this.urlFactory = urlFactory;
        this.licenseDao = licenseDao;
    }

    /**
     * Pairs the database id from the stored settings with the running version; updateLicense sends
     * this as JSON with each license request.
     */
    public MetaData getMetaData() {
        ApplicationSettings settings = applicationSettingsDao.getApplicationSettings();
        MetaData md = new MetaData();
        md.dbId = settings.getDbId();
        md.version = VersionInfo.getVersion();
        return md;
    }

    public URL getUpdateUrl() {
        return urlFactory.getUpdateServiceUrl();
    }

    /**
     * Exchange your current license with a new one from the server. Also calls licenseDao.updateLicense.
     * @return boolean: success
     *         false: new license could not be obtained
     *         true: new license is applied
     */
    public boolean updateLicense(Updater updater) {
        License lic = licenseDao.getLicense();
        License newLic = null;
        String licStr = null;
        String newLicStr = null;
        // Only a present license that passes its own verify() is sent. Otherwise newLic stays
        // null, the DAO is still called with the old license and a null replacement, and false is
        // returned.
        if (lic != null && lic.verify()) {
            licStr = lic.toJson();
            newLicStr = updater.getLicense(licStr, getMetaData().toJson());
            // A blank reply returns false before licenseDao.updateLicense runs.
            if (StringUtils.isBlank(newLicStr)) {
                return false;
            }
            newLic = License.fromJson(newLicStr);
        }
        licenseDao.updateLicense(lic, newLic);
        if (null == newLic) {
            return false;
        }

        // Store server checksum in applicationSettings:
        ServerMetaData md = newLic.getServerMetaData();
        // The server checksum is read as a millisecond timestamp and replaces the stored one only
        // when it is earlier, so the stored value only moves back. With 1000 stored, a server
        // value of 500 stores 500, while 1500 leaves 1000.
        if (null != md && md.verify() && null != md.getChecksum()) {
            ApplicationSettings settings = applicationSettingsDao.getApplicationSettings();
            Long ts = ApplicationSettings.decodeChecksum(settings.getChecksum());
            Date dateApp = new Date();
            dateApp.setTime(ts);
            Date dateServer = new Date();
            dateServer.setTime(md.getChecksum());
            if (dateServer.before(dateApp)) {
                settings.setChecksum(ApplicationSettings.encodeChecksum(md.getChecksum()));
                applicationSettingsDao.merge(settings);
            }
        }

        return true;
    }

    /**
     * Locale.getLanguage gives a lowercase code such as "de", and valueOf matches constant names
     * exactly, so only a constant with that spelling is returned. Any failure falls back to
     * UiLanguage.getDefault().
     */
    public static UiLanguage getLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        try {
            return UiLanguage.valueOf(lang);
        } catch (Exception e) {
            return UiLanguage.getDefault();
        }
    }

    /**
     * Formats renewal URL based on the current Licence.
     *
     * If the URL is longer than 2000 characters, name, server serial and features are
     * cleared and only the reference is sent. If that is still too long, the base URL
     * is returned.
     *
     * @param lic
     * @return URL the renewal URL
     */
    public static URL getRenewalUrlInternal(License lic, URL renewalBaseUrl, UiLanguage lang, String country) {
        if (null == lang) {
            lang = getLanguage();
        }
        try {
            // The base URL is converted before the null check, so a base URL that is not a valid
            // URI throws even when there is no license.
            URI url = renewalBaseUrl.toURI();
            if (null == lic) {
                return renewalBaseUrl;
            }

            // These setters change the caller's License object; id, signature and server metadata
            // never go into the link.
            lic.setId(null);
            lic.setSignature(null);
            lic.setServerMetaData(null);
            String b64 = License.toDeflatedBase64(lic);
            if (null == country) {
                country = ApplicationSettings.getCountry(lang);
            }
            // lang is sent as the lowercase enum name joined to the country by a hyphen.
            String query = String.format("ref=%s&lang=%s&version=%s",
                    URLEncoder.encode(b64, StandardCharsets.UTF_8),
                    URLEncoder.encode(lang.name().toLowerCase() + "-" + country, StandardCharsets.UTF_8),
                    URLEncoder.encode(VersionInfo.getVersion(), StandardCharsets.UTF_8));
            // The base URL's scheme, authority, path and fragment are kept, and any query it had
            // is replaced.
            url = new URI(url.getScheme(),
                    url.getAuthority(),
                    url.getPath(),
                    query,
                    url.getFragment()
                    );
            // Links over 2000 characters get a second try: name, server serial and features are
            // also cleared, and only ref is sent, without lang and version. Example: a
            // 2400-character link is rebuilt; if that gives 1500 characters it is returned, and if
            // it gives 2100 the bare base URL is returned.
            if (url.toURL().toExternalForm().length() > 2000) {
                lic.setName(null);
                lic.setServerSerial(null);
                lic.setFeatures(null);
                b64 = License.toDeflatedBase64(lic);
                String queryRefOnly = String.format("ref=%s",
                        URLEncoder.encode(b64, StandardCharsets.UTF_8));
                url = new URI(url.getScheme(),
                        url.getAuthority(),
                        url.getPath(),
                        queryRefOnly,
                        url.getFragment()
                        );
            }
            if (url.toURL().toExternalForm().length() > 2000) {
                return renewalBaseUrl;
            }
            return url.toURL();
        } catch (URISyntaxException | IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public URL getRenewalUrl(License lic) {
        // Uses the stored UI language rather than the system locale, and passes a null country so
        // the country is derived from that language.
        return getRenewalUrlInternal(lic, getRenewalBaseUrl(), applicationSettingsDao.getApplicationSettings().getUiLanguage(), null);
    }

    /**
     * Get base URL of the renewal link server, without query string.
     * @return URL of the renewal link server
     */
    public URL getRenewalBaseUrl() {
        return urlFactory.getRenewalBaseUrl(null);
    }
}
