/*
 * Guice module that binds RemoteBackupService to a provider, which fetches the instance from the
 * injected web-service client each time one is injected.
 */
package com.zennofen.service;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.license.update.ZennofenWsClient;

public class RemoteBackupServiceProviderModule extends AbstractModule {
	public RemoteBackupServiceProviderModule() {
	}

	@Override
	protected void configure() {
		bind(RemoteBackupService.class)
				.toProvider(RemoteBackupServiceProvider.class);
	}

	private static class RemoteBackupServiceProvider implements Provider<RemoteBackupService> {

		private final ZennofenWsClient wsClient;

		@Inject
		public RemoteBackupServiceProvider(ZennofenWsClient wsClient) {
			this.wsClient = wsClient;
		}

		@Override
		public RemoteBackupService get() {
			return wsClient.getRemoteBackupService();
		}

	}
}
