/*
 * Calls each signature or key consumer with no usable key and expects a negative answer. Keys
 * reports invalid with no public key, and a made-up License and an empty ServerMetaData do not
 * verify. The support executable verifier refuses arbitrary bytes, and the web service client
 * builds TLS parameters without key managers.
 */
package com.zennofen.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zennofen.domain.License;
import com.zennofen.license.update.ServerMetaData;
import com.zennofen.license.update.ZennofenWsClient;
import com.zennofen.support.SupportExecutableVerifier;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.junit.jupiter.api.Test;

/**
 * The key resources are not part of this source: every check then answers "not verified" (or, for
 * the client keystore, goes on without a client key) instead of failing to load its class.
 */
class KeysTest {

    /** Opens the keystore step of the web service client. */
    static class WsClient extends ZennofenWsClient {
        /**
         * Passing null to the superclass constructor is enough to reach getTLSClientParameters.
         */
        WsClient() {
            super(null);
        }

        @Override
        public TLSClientParameters getTLSClientParameters() {
            // The override makes the inherited method public and calls it unchanged.
            return super.getTLSClientParameters();
        }
    }

    @Test
    void missingKeysFailClosed() throws Exception {
        assertFalse(Keys.isValid());
        assertNull(Keys.getVerifySignaturePublicKey());
        License license = new License("Made Up", "a@b.example", Product.ULTIMATE, "S-1", "K-1", new byte[] { 1, 2, 3 });
        assertFalse(license.verify());
        assertFalse(new ServerMetaData().verify());
        assertFalse(new SupportExecutableVerifier().verify(new byte[] { 1 }, new byte[] { 2 }));
        assertNull(new WsClient().getTLSClientParameters().getKeyManagers());
    }
}
