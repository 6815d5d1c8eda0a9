/*
 * Request builder that leaves URIs unchanged, uses the URI as the cache key, and gives every
 * request a host-name check. It also supplies a TLS socket factory that presents a client
 * certificate and trusts only the bundled server certificates. The factory is built once on first
 * use from two asset files and shared by all instances until the password is changed.
 */
package com.rallefen.hmpatient.common.request;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

import app.api.SharedValues;

/**
 * Builds every request of the app for the HTTPS backend: the client certificate (client.p12) and
 * the trusted server certificates (truststore.bks) come from the assets folder named by
 * SharedValues.primaryValue, both opened with keyStorePassword; only the backend's host name
 * (SharedValues.secondaryValue) is accepted.
 */
public class RallefenParamsBuilder implements ParamsBuilder {
    /**
     * Must be set through setKeyStorePwd before the first HTTPS request; while it is null,
     * building the socket factory fails with a NullPointerException.
     */
    public static String keyStorePassword;
    /**
     * Static cache shared by every builder instance; null means it is built on the next request.
     */
    private static SSLSocketFactory sslSocketFactory;

    private final Context context;

    public RallefenParamsBuilder(Context context) {
        // Keeps the application context rather than the caller's, so the builder does not hold on
        // to an activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static void setKeyStorePwd(String pwd) {
        keyStorePassword = pwd;
        // Dropping the cached factory makes the next request reload both stores with the new
        // password.
        sslSocketFactory = null;
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable {
        return params.getUri();
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        // The key is the URI alone; nothing else from params takes part in it.
        return params.getUri();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() throws Throwable {
        if (sslSocketFactory == null) {
            KeyStore clientStore = KeyStore.getInstance("PKCS12");
            // Path is the asset folder name followed by the file name, for example
            // folder/client.p12.
            InputStream in = context.getAssets().open(SharedValues.primaryValue + "/client.p12");
            try {
                // finally closes the stream even when load throws, which it does for example on a
                // wrong password.
                clientStore.load(in, keyStorePassword.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The private key inside the PKCS12 file must be protected by the same password as the
            // file itself.
            kmf.init(clientStore, keyStorePassword.toCharArray());

            // BKS is the Bouncy Castle key store format that Android's security providers can
            // read.
            KeyStore trustStore = KeyStore.getInstance("bks");
            in = context.getAssets().open(SharedValues.primaryValue + "/truststore.bks");
            try {
                trustStore.load(in, keyStorePassword.toCharArray());
            } finally {
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Only certificates in this store are trusted; the platform's default certificate
            // authorities are not consulted.
            tmf.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The key managers present the client certificate when the server asks for one; the
            // trust managers check the server's chain.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        }
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Accepts a host only if it equals, ignoring case, the host part of secondaryValue
                // parsed as a URI, so its port or path do not matter. A null secondaryValue
                // rejects every host.
                return SharedValues.secondaryValue != null && hostname.equalsIgnoreCase(Uri.parse(SharedValues.secondaryValue).getHost());
            }
        };
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {
        // A fresh verifier object per request; it reads secondaryValue at verification time, so
        // later changes take effect.
        params.setHostnameVerifier(getHostnameVerifier());
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) throws Throwable {
    }

    /**
     * Offers one fixed key of the key store as the client certificate.
     */
    public class AliasKeyManager implements X509KeyManager {
        /**
         * Key store, alias and password are captured at construction and used for every lookup.
         */
        private final KeyStore keyStore;
        private final String alias;
        private final char[] password;

        /**
         * A null password throws here, since toCharArray is called on it.
         */
        public AliasKeyManager(KeyStore keyStore, String alias, String password) {
            this.keyStore = keyStore;
            this.alias = alias;
            this.password = password.toCharArray();
        }

        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            // The same alias is returned whatever key types, issuers or socket are offered.
            return alias;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return alias;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            try {
                Certificate[] chain = keyStore.getCertificateChain(alias);
                // An alias with no certificate chain in the store yields null.
                if (chain == null) return null;
                X509Certificate[] out = new X509Certificate[chain.length];
                // A non-X.509 entry fails the cast; the catch turns that into a null result.
                for (int i = 0; i < chain.length; i++) out[i] = (X509Certificate) chain[i];
                return out;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return new String[]{alias};
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return new String[]{alias};
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            try {
                // Any lookup failure, such as a wrong password or a missing alias, comes back as
                // null rather than an exception.
                return (PrivateKey) keyStore.getKey(alias, password);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
