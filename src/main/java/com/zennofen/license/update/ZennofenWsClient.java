/*
 * Creates Apache CXF client proxies for the update and backup web services at the addresses from
 * URLFactory. Each proxy is secured with TLS client parameters that carry a key loaded from a
 * bundled keystore. Every call builds a new proxy and reloads the keystore, and nothing is cached.
 */
package com.zennofen.license.update;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.zennofen.service.RemoteBackupService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZennofenWsClient {

	@Inject
	public ZennofenWsClient(URLFactory urlFactory) {
		this.urlFactory = urlFactory;
	}

	public Updater getUpdater() {
		return (Updater) getRemoteService(urlFactory.getUpdateServiceUrl(), Updater.class);
	}
	
	public RemoteBackupService getRemoteBackupService() {
		return (RemoteBackupService) getRemoteService(urlFactory.getBackupServiceUrl(), RemoteBackupService.class);
	}
	
	/**
	 * url must be non-null. The proxy's HTTP conduit is fetched right after creation so the TLS
	 * settings apply before any request is sent.
	 */
	protected Object getRemoteService(URL url, Class<?> clazz) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(clazz);
		factory.setAddress(url.toExternalForm());
		Object remoteService = factory.create();
		
		// Obtain client from proxy.
		Client clientProxy = ClientProxy.getClient(remoteService);
		// Set client TLS properties.
		HTTPConduit conduit = (HTTPConduit)clientProxy.getConduit();
		conduit.setTlsClientParameters(getTLSClientParameters());
		return remoteService;
	}

	protected TLSClientParameters getTLSClientParameters() {
		TLSClientParameters tlsParams = new TLSClientParameters();
		// Keep CN name check enabled.
		tlsParams.setDisableCNCheck(false);
		// The keystore is read from the classpath; a missing resource makes Guava throw
		// IllegalArgumentException, which is why that type is caught below.
		try (InputStream fis = Resources.getResource("com/zennofen/license/servlet/trustedClient.jks").openStream()) {
			// Load trusted client key.
			String alg = KeyManagerFactory.getDefaultAlgorithm();
			KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg);
			KeyStore ks = KeyStore.getInstance("jks");
			String keyStorePassword = "<keystore-password>";
			ks.load(fis, keyStorePassword.toCharArray());
			// The same password opens the keystore and its key entries; a wrong key password
			// throws UnrecoverableKeyException.
			kmFact.init(ks, keyStorePassword.toCharArray());
			tlsParams.setKeyManagers(kmFact.getKeyManagers());
		} catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException
				| UnrecoverableKeyException | IllegalArgumentException e) {
			// On failure the error is only logged, and the parameters are returned without key
			// managers, so connections proceed without a client key.
			log.error("Cannot read trusted client key", e);
		}
		return tlsParams;
	}
	
	private final static Logger log = LoggerFactory.getLogger(ZennofenWsClient.class);
	private final URLFactory urlFactory;
}
