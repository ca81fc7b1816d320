/*
 * Part of the stand-ins (stubs/), not of the application: the TLS context of a stand-in's self-signed certificate,
 * shared by the HTTPS stand-ins and the tests that call them.
 */
package com.tortara.fusioncloud.stubs;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS context of a PKCS12 certificate on the class path.
 */
public final class StubCertificate {

    private StubCertificate() {
    }

    /**
     * With the certificate's key to serve, or trusting the certificate to call.
     */
    public static SSLContext sslContext(String keyStoreResource, char[] password, boolean serve) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubCertificate.class.getResourceAsStream(keyStoreResource)) {
            keyStore.load(in, password);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        if (serve) {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            context.init(keys.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            context.init(null, trust.getTrustManagers(), null);
        }
        return context;
    }
}
