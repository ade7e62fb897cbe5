package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.SslEngineFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the {@link SslEngineFactory} of a client that trusts the certificates of a key store
 * file (read without a password).
 */
public final class KeyStoreLoader {

    private final String path;

    public KeyStoreLoader(String path) {
        this.path = path;
    }

    public SslEngineFactory createFactory() throws GeneralSecurityException, IOException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(KeyStore.getInstance(new File(path), (char[]) null));
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return new SslEngineFactory() {

            @Override
            public SSLEngine createEngine(URI targetUri) {
                SSLEngine engine = context.createSSLEngine(targetUri.getHost(), targetUri.getPort());
                engine.setUseClientMode(true);
                // the broker's certificate must name the host connected to
                SSLParameters parameters = engine.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                engine.setSSLParameters(parameters);
                return engine;
            }

            @Override
            public String getProtocol() {
                return context.getProtocol();
            }
        };
    }
}
