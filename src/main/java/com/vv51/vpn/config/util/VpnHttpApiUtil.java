/*
 * Runs an HTTP GET as an RxJava Observable that parses the JSON body into the requested class with
 * fastjson, emits it once and completes. URLs come from the ApiDomainHelper singleton, whose
 * current domain is the state shared by all requests. On a failed response the callback asks that
 * helper for another usable domain, rebuilds the URL for the same function and retries, carrying
 * an attempt count down the recursive requestGet calls. Parse errors, skip-listed requests, an
 * unavailable network and exhausted retries all end in onError.
 */
package com.vv51.vpn.config.util;

import com.alibaba.fastjson.JSON;
import com.vv51.base.net.HttpComm;
import com.vv51.base.net.HttpResultCallback;
import com.vv51.base.net.HttpResultException;
import com.vv51.base.net.SimpleHttpCallback;
import com.vv51.vpn.config.ApiDomainHelper;
import com.vv51.vpn.config.Conf;
import com.vv51.vpn.config.entities.http.ApiDomain;
import com.draravio.kangaroo.logger.Logger;

import rx.Observable;
import rx.Subscriber;

/**
 * http请求工具
 */
public class VpnHttpApiUtil {
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(VpnHttpApiUtil.class);

    private VpnHttpApiUtil(){
    }

    public static<T> Observable<T> requestByGetMethod(String function,Class<T> tClass){
        return requestByGetMethod(function, tClass, null);
    }

    /**
     * The URL is resolved when the Observable is created, not on subscribe, so every subscription
     * starts from that first URL while retries use the helper's domain at that moment.
     */
    private static<T> Observable<T> requestByGetMethod(String function, Class<T> tClass, ApiDomain apiDomain) {
        String url = ApiDomainHelper.getInstance().handlerFunctionUrl(function, apiDomain);
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                requestGet(url, tClass, subscriber, 0, function);
            }
        });
    }

    private static  <T>void requestGet(final String url, final Class<T> tClass,
                                       final Subscriber<? super T> subscriber, final int loopNumber,
                                       final String function){
        // Each attempt uses a fresh HttpComm; loopNumber counts the retries already made for this
        // subscription.
        HttpComm comm = new HttpComm();
        comm.get(url, true, new SimpleHttpCallback() {
            @Override
            public void onResponse(HttpResultCallback.HttpDownloaderResult result, String iRequestTag, String strResponse) {
                if(result == HttpResultCallback.HttpDownloaderResult.eSuccessful){
                    try{
                        T t = JSON.parseObject(strResponse, tClass);
                        subscriber.onNext(t);
                        subscriber.onCompleted();
                    }catch (Exception e){
                        subscriber.onError(e);
                    }
                }else {
                    if (isSwitchDomain(result, iRequestTag)) {
                        // Retries continue while loopNumber is below 10, so attempts 0 to 9 may
                        // retry and one subscription makes at most 11 requests and 10 domain
                        // switches.
                        int number = loopNumber + 1;
                        switchDomain();
                        // The retry URL is built from the function name alone; the ApiDomain given
                        // to requestByGetMethod is not passed on.
                        String url = handlerUrl(function);
                        LOGGER.i("newUrl="+url);
                        requestGet(url, tClass, subscriber, number, function);
                    } else {
                        subscriber.onError(new HttpResultException(result, iRequestTag, strResponse));
                    }
                }
            }

            private String handlerUrl(String url){
                return ApiDomainHelper.getInstance().handlerUrl(url);
            }

            private void switchDomain(){
                ApiDomainHelper.getInstance().findApiDomainCanUse();
            }

            // No retry for the version-update address, for tags containing getUserIDAndToken, or
            // when the network is reported unavailable.
            private boolean isSwitchDomain(HttpResultCallback.HttpDownloaderResult result, String iRequestTag){
                return !isSkipUrl(iRequestTag) && loopNumber < 10 && !isNetworkNotAvailable(result);
            }

            private boolean isNetworkNotAvailable(HttpResultCallback.HttpDownloaderResult result){
                return result == HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable;
            }

            private boolean isSkipUrl(String iRequestTag){
                return iRequestTag.contains("https://update.example/android_version_update.json") || isUserIdTokenUrl(iRequestTag);
            }

            private boolean isUserIdTokenUrl(String iRequestTag) {
                return iRequestTag.contains("getUserIDAndToken");
            }
        });
    }

    public static Conf getConf(){
        return Conf.INSTANCE;
    }
}
