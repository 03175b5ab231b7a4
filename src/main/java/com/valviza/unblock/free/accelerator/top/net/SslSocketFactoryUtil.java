/*
 * Builds a TLS socket factory that trusts only the single X.509 certificate read from the named
 * app asset. The certificate goes into an empty in-memory key store, which seeds a trust manager
 * factory, which in turn initialises an SSLContext. Any failure is logged and the method returns
 * null instead of throwing, so callers must handle a null factory.
 */
package com.valviza.unblock.free.accelerator.top.net;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryUtil {

    private static final Logger sLog = Logger.createOnlineDebugLogger(SslSocketFactoryUtil.class.getSimpleName());
    /**
     * Alias counter for certificate entries; each call takes the current value and increments it,
     * so aliases run "0", "1", "2" across calls.
     */
    private static int sIndex = 0;

    public static SSLSocketFactory createSocketFactory(String cerFileName) {
        sLog.i("createSocketFactory() into");
        SSLContext context = null;
        InputStream in = null;
        try {
            CertificateFactory cFactory = CertificateFactory.getInstance("X.509");
            in = AcceleratorApplication.getApplicationLike().getAssets().open(cerFileName);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which is required before
            // setCertificateEntry can be called.
            keyStore.load(null);
            keyStore.setCertificateEntry(Integer.toString(sIndex++), cFactory.generateCertificate(in));

            TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFactory.init(keyStore);
            context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; server certificates are
            // checked only against the one asset certificate.
            context.init(null, trustMgrFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unparsable certificate, leaves context
            // null, so the method falls through to return null.
            sLog.e("createSocketFactory() error. %s", e.getMessage());
        } finally {
            // The asset stream is closed whether or not parsing succeeded; a close failure is only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    sLog.e(io);
                }
            }
        }
        if (context != null) {
            SSLSocketFactory factory = context.getSocketFactory();
            sLog.i("createSocketFactory() end factory=%s", factory);
            return factory;
        }
        return null;
    }

}
