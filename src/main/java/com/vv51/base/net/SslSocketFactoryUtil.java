/*
 * Builds an SSLSocketFactory that trusts only certificates chaining to the single X.509
 * certificate read from a named app asset. The certificate goes into a fresh, empty key store, and
 * a trust manager factory is initialised from that store. A TLS SSLContext is then built from the
 * resulting trust managers. Any failure is logged and yields null instead of a factory, and the
 * asset stream is closed either way.
 */
package com.vv51.base.net;

import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryUtil {

    private static final Logger sLog = Logger.createOnlineDebugLogger("SslSocketFactoryUtil");
    /**
     * Supplies the alias for each certificate entry, for example "0" on the first call and "1" on
     * the next.
     */
    private static int sIndex = 0;// 证书别名序号

    /**
     * 从.cer文件创建SSLSocketFactory
     *
     * @param assetFile .cer文件名称
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSocketFactory(String assetFile) {

        sLog.i("createSocketFactory() into");

        SSLContext sslContext = null;
        InputStream inputStream = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = ApplicationHolder.getApplicationLike().getAssets().open(assetFile);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty key store; without it, setCertificateEntry throws
            // because the store is not initialised.
            keyStore.load(null);
            keyStore.setCertificateEntry(Integer.toString(sIndex++), certificateFactory.generateCertificate(inputStream));
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; only server trust is
            // configured.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            // Any failure leaves sslContext null, so the method returns null rather than throwing.
            sLog.e("createSocketFactory() error. %s", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    sLog.e(e);
                }
            }
        }


        SSLSocketFactory socketFactory = null;
        if (sslContext != null) {
            socketFactory = sslContext.getSocketFactory();
            sLog.i("createSocketFactory() end factory=%s", socketFactory);
        }
        return socketFactory;
    }
}
