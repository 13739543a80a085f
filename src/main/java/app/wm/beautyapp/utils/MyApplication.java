/*
 * Application subclass that, at startup, stores itself and the application context in static
 * fields, creates the GoogleAnalytics instance and sets process-wide HTTPS defaults. getInstance
 * and getAppContext return null until onCreate has run. handleSSLHandshake reads an X.509
 * certificate from a file, makes it the only trust anchor in a new KeyStore and sets an SSLContext
 * built on it as the default socket factory for HttpsURLConnection. It also sets a hostname
 * verifier that defers to the previous default. Any failure in that chain is caught and printed,
 * and whatever defaults were not yet replaced stay in place. getDefaultTracker builds one Tracker
 * the first time it is called.
 */
package app.wm.beautyapp.utils;

import android.app.Application;
import android.content.Context;

import app.wm.beautyapp.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private static Context mAppContext;
    private GoogleAnalytics analytics;
    private Tracker tracker;

    public MyApplication() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Stores the application context instead of the Application itself, so static users do not
        // hold an activity context.
        setAppContext(getApplicationContext());
        analytics = GoogleAnalytics.getInstance(this);
        handleSSLHandshake();
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public void setAppContext(Context mAppContext) {
        MyApplication.mAppContext = mAppContext;
    }

    public static void handleSSLHandshake() {
        try {

            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The relative path is resolved against the process's current working directory, not
            // app assets. If the file is missing, FileNotFoundException skips to the catch and no
            // default is changed.
            final InputStream stream = new BufferedInputStream(new FileInputStream("load-der.crt"));

            final Certificate ca;
            try {
                // The stream is closed in finally whether or not parsing succeeds; the subject
                // name is printed to standard output.
                ca = cf.generateCertificate(stream);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                stream.close();
            }

            // Create a KeyStore containing our trusted CAs
            final String keyStoreType = KeyStore.getDefaultType();
            final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null turns this into an empty KeyStore; setCertificateEntry throws on
            // one that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers accept only chains that lead to this one certificate, so the
            // system CAs no longer apply to HttpsURLConnection's default factory.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            // Applies to HttpsURLConnection instances that use the default factory; other HTTP
            // clients keep their own settings.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            // Keep the previous default so the new verifier can delegate to it
            final HostnameVerifier hv =
                    HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Returns exactly what the previous default verifier returns.
                    if (hv.verify(hostname, session))
                        return true;
                    else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so that concurrent first calls build only one Tracker; its settings come from
     * the global_tracker XML resource.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
