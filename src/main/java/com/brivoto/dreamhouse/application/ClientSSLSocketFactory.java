/*
 * Builds a TLS socket factory from the platform's default trust managers only, with no client key
 * managers. Each call makes a new SSLContext, so callers keep no shared state here.
 */
package com.brivoto.dreamhouse.application;

import android.content.Context;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factory for the HurlStacks the screens build. It trusts what the platform's default trust
 * managers trust, so the device's (or the run's) trust store applies.
 */
public class ClientSSLSocketFactory {

    /**
     * Returns null if no TLS context can be made; HurlStack then keeps the default factory.
     */
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store rather than
            // one the app supplies.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            Log.e("ClientSSLSocketFactory", e.toString());
            return null;
        }
    }
}
