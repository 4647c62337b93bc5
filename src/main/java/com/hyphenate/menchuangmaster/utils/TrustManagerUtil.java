/*
 * Configures the HTTP client used by OkGo so TLS servers are accepted when their chain passes
 * either a CA certificate bundled in the app's assets or the system trust store.
 * setupTrustedClient opens the rootCA.pem asset, builds a trust manager from it, combines that
 * with the system default manager, and installs an OkHttpClient using them into OkGo. When no CA
 * trust manager can be built, the combined manager checks servers against the system store alone.
 */
package com.hyphenate.menchuangmaster.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class TrustManagerUtil {

    /**
     * The new client replaces OkGo's current one and has a 60-second connect timeout. If TLS is
     * unavailable or init fails, the error is printed and OkGo keeps its previous client.
     */
    public static void setupTrustedClient(Context context) {
        final InputStream is = openRootCaStream(context);
        X509TrustManager combinedTrustManager = createCombinedTrustManager(is);
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{combinedTrustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, combinedTrustManager)
                    .hostnameVerifier(new AcceptAllHostnameVerifier());
            OkHttpClient trustedOkHttpClient = builder.build();
            OkGo.getInstance().setOkHttpClient(trustedOkHttpClient);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened.
     */
    public static InputStream openRootCaStream(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("rootCA.pem");//CA証明書の場所は..//assets/xxx.pem,xxx.crt,...
        } catch (Exception ignored) {
        }
        return is;
    }

    /**
     * Builds an in-memory key store holding only the bundled certificate under the alias "ca" and
     * derives a trust manager from it. Any exception is logged and gives null, including a missing
     * or unparsable certificate or a factory yielding anything but one X509TrustManager.
     */
    @Nullable
    private static X509TrustManager buildCaTrustManager(InputStream is) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty key store; entries cannot be set before it is
            // loaded.
            keyStore.load(null);
            Certificate ca = certificateFactory.generateCertificate(is);
            keyStore.setCertificateEntry("ca", ca);
            if (is != null) {
                is.close();
            }
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            Log.e("TrustCustomError", e.getMessage());
        }
        return null;
    }

    /**
     * Server chains are checked against the bundled CA first and, if it rejects them, against the
     * system store, so a server passes when either accepts it. Client checks and accepted issuers
     * come from the system manager only. Returns null when getting the system manager throws.
     */
    private static X509TrustManager createCombinedTrustManager(InputStream is) {
        try {
            final X509TrustManager defaultTrustManager = getDefaultTrustManager();
            final X509TrustManager caTrustManager = buildCaTrustManager(is);
            return new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (caTrustManager == null) {
                        defaultTrustManager.checkServerTrusted(chain, authType);
                        return;
                    }
                    try {
                        caTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        Log.e("Check trusted error", e.getMessage());
                        defaultTrustManager.checkServerTrusted(chain, authType);
                    }
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static X509TrustManager getDefaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs; the first
        // X509TrustManager found is returned, or null if there is none.
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Passes each hostname check to the platform's default HostnameVerifier and returns whatever
     * it decides for the session.
     */
    private static class AcceptAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
	}

}
