/*
 * Resolves a domain over HTTP against a DNS server. execute encrypts the name with DES, sends a
 * blocking GET, decrypts the hex reply and parses it into a DomainModel. If a listener is given,
 * it gets onResolveSuccess or onResolveFailed with a code: 102 for a non-200 status, 103 for a
 * failed request, 104 for an empty reply, 101 when parsing yields no model, 105 when reading,
 * decrypting or parsing throws.
 */
package com.draravio.eagle.dnsresolve;

import com.draravio.eagle.model.DomainModel;
import com.draravio.eagle.model.IpModel;
import com.draravio.eagle.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DNSResolveExcutor {
    /**
     * Configured once in the static block. Each execute builds a fresh client from it, and every
     * such client has 30-second connect, read and write timeouts.
     */
    private static final OkHttpClient.Builder OKHTTP_BUILDER = new OkHttpClient.Builder();

    static {
        OKHTTP_BUILDER.connectTimeout(30000, TimeUnit.MILLISECONDS);
        OKHTTP_BUILDER.readTimeout(30000, TimeUnit.MILLISECONDS);
        OKHTTP_BUILDER.writeTimeout(30000, TimeUnit.MILLISECONDS);
    }

    private Logger logger = Logger.getLogger(DNSResolveExcutor.class);

    /** 解析返回结果回调 */
    public interface DNSResolveListener {
        void onResolveSuccess(String domain, DomainModel domainModel);
        void onResolveFailed(int code, Throwable throwable);
    }

    /**
     * 加密函数
     */
    private String Encryption(String resolveDomain){
        // On any exception the method logs the error and returns this initial value instead of a
        // query string.
        String encryptResolveDomain = "";
        try {
            SecretKeySpec secretKeySpec= new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher enCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            enCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] pasByte = enCipher.doFinal(resolveDomain.getBytes("utf-8"));
            // The query value is the ciphertext as lowercase hex, followed by the app id parameter
            // in the same query.
            encryptResolveDomain = bytesToHexString(pasByte) + "&id=YOUR_APP_ID";
        } catch (Exception e) {
            logger.e("Encryption error: " + e.getStackTrace().toString());
            e.printStackTrace();
        }
        return encryptResolveDomain;
    }

    /**
     * 解密
     */
    private String Decryption(String resolveDomain) throws Exception {
        logger.i("Decryption");
        SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
        Cipher deCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        deCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // The reply is hex text: it is turned back into bytes and decrypted with the same key and
        // mode as the request. Any failure throws out to execute, which reports it as code 105.
        byte[] pasByte = deCipher.doFinal(hexStringToBytes(resolveDomain));

        return new String(pasByte);
    }

    /**
     *  byte数组转hex
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255, and one-digit values get a leading
            // zero, so each byte becomes exactly two characters: byte -1 becomes ff and byte 10
            // becomes 0a.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return  stringBuilder.toString();
    }

    /**
     *  hex字符串转byte数组
     */
    public static byte[] hexStringToBytes(String resolveDomain) {
        if (resolveDomain == null || resolveDomain.equals("")) {
            return null;
        }
        // Upper-casing is needed because charToByte looks digits up in an uppercase-only table.
        resolveDomain = resolveDomain.toUpperCase();
        // An odd-length string loses its last character: "0a1" yields one byte, 10.
        int len = resolveDomain.length() / 2;
        char[] hexCharArr = resolveDomain.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The high digit is shifted four bits left and OR'd with the low digit, so "3F" gives
            // 3<<4 | 15 = 63.
            bytes[i] = (byte) ((charToByte(hexCharArr[pos]) << 4) | charToByte(hexCharArr[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        // Returns the digit's index, 0 to 15; a character outside the table gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Runs synchronously: call.execute blocks until a reply or a timeout, and the listener is
     * called on this same thread before execute returns.
     */
    public void execute(final String resolveDomain, final DNSResolveListener resolveListener) {
        logger.i("http pod resolve " + resolveDomain);
        OkHttpClient okHttpClient = getOKHttpClient();

        //url:腾讯云dns解析服务器加密; the setting eagle.dns.server points it at another host[:port]
        String urlStr = "http://" + System.getProperty("eagle.dns.server", "119.29.29.29") + "/d?ttl=1&dn=" + Encryption(resolveDomain);
        logger.i("url ---> " + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .build();
        Call call = okHttpClient.newCall(request);

        try{
            Response response = call.execute();
            // Only status 200 reads the body; any other status closes the body and reports 102.
            if(response.code() == 200) {
                BufferedReader inputStream = null;
                try {
                    /* 返回结果格式："203.0.113.10;203.0.113.11,297,47"，用,做分割。
                    *  更改返回结果的格式后我们该段代码也要做相应的调整。
                    *
                    * 第一段为IP列表，用;分割。
                    * 297：有效期
                    */
                    inputStream = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                    // 直接用StringBuffer的append方法将缓存区的内容写到buffer中，并且线程安全。
                    StringBuffer buffer = new StringBuffer("");
                    // 循环获取每行内容
                    String str = "";
                    // readLine drops line breaks, so a reply split over several lines is joined
                    // into one hex string before decryption.
                    while((str = inputStream.readLine()) != null){
                        buffer.append(str);
                    }
                    String responseResult = Decryption(buffer.toString());
                    logger.i("http response : "+responseResult);
                    if (resolveListener != null) {
                        // Empty decrypted text is reported as 104 without any attempt to parse it.
                        if(responseResult == null || responseResult.equals("")) {
                            //返回码：104 解析结果为空
                            resolveListener.onResolveFailed(104, null);
                        } else {
                            DomainModel domainModel = transResponseToDomainModel(resolveDomain, responseResult);
                            if(domainModel != null) {
                                resolveListener.onResolveSuccess(responseResult, domainModel);
                            } else {
                                logger.e("trans Response To DomainModel Failed");
                                //返回码：101 解析结果转换失败
                                resolveListener.onResolveFailed(101, null);
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    if (resolveListener != null) {
                        logger.e("resolve onResponse exception");
                        //返回码：105 解析结果处理异常
                        resolveListener.onResolveFailed(105, new Throwable(e));
                    }
                } finally {
                    // Closing the reader in finally releases the response body both on success and
                    // after any exception in the block above.
                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            logger.e("resolve onResponse close inputstream exception");
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //返回其他HTTP码
                logger.e("resolve failed: " + response.code());
                response.body().close();
                if (resolveListener != null) {
                    //返回码：102 解析接口HTTP响应码不是200
                    resolveListener.onResolveFailed(102, null);
                }
            }
        } catch (Exception e) {
            // Request failures such as a timeout end up here and are reported as 103, carrying
            // only the exception's text.
            e.printStackTrace();
            logger.e("when resolve -->> " + resolveDomain + "HTTP_REQ_EXCEPTION: " + e.toString());
            if (resolveListener != null) {
                //返回码：103 请求异常
                resolveListener.onResolveFailed(103, new Throwable(e.toString()));
            }
        }
    }

    /**
     * 将服务器响应报文转为DomainModel对象 ，该方法有固定的格式，如有改动请同时修改这段代码
     * @param resolveDomain 待解析的域名
     * @param responseData 服务器报文
     * @return DomainModel对象
     */
    private DomainModel transResponseToDomainModel(String resolveDomain, String responseData) throws Exception {
        DomainModel domainModel = new DomainModel();

        //服务器返回报文格式  "203.0.113.10;203.0.113.11,297,0"
        int retIns = 0;
        int retTTL = 1;
        // Expects at least two comma-separated fields, the IP list and then the TTL in seconds. A
        // reply with no comma throws ArrayIndexOutOfBoundsException, and a non-numeric TTL throws
        // NumberFormatException; execute reports both as 105.
        String[] result = responseData.split(",");
        //IP地址回包格式："203.0.113.10;203.0.113.11"，用;做分割。
        String[] resultIpArray = result[retIns].split(";");
        String resultTTL = result[retTTL];

        domainModel.domain = resolveDomain;
        domainModel.ttl = Long.parseLong(resultTTL);
        domainModel.ipModelArr = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        domainModel.lastResolveTime = currentTime;
        // 过期时间由两部分组成：1、TTL时间 2.主动刷新时间：60000ms
        domainModel.expireTime = domainModel.ttl * 1000 + currentTime + 30000 * 2;

        for (int i = 0; i < resultIpArray.length; i++) {
            // Each IP gets the same TTL but expires at exactly t + TTL*1000, without the extra
            // minute; for 297 s that is t + 297000.
            domainModel.ipModelArr.add(
                    new IpModel(resolveDomain,
                            resultIpArray[i],
                            domainModel.ttl,
                            currentTime,
                            currentTime + domainModel.ttl * 1000));
        }
        return domainModel;
    }

    private OkHttpClient getOKHttpClient() {
        return OKHTTP_BUILDER.build();
    }
}
