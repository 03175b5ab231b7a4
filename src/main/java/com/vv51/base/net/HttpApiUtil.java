package com.vv51.base.net;

import com.alibaba.fastjson.JSON;

import rx.Observable;
import rx.Subscriber;

/**
 * 请求API
 */
public class HttpApiUtil {
    /**
     * GET+ 默认加密
     *
     * @param url                   请求URL
     * @param responseObservable    响应obs
     * @param <T>                   响应泛型
     * @return 响应obs
     */
    public static <T> Observable<T> requestByGetMethod(final String url, Class<T> responseObservable) {
        return requestByGetMethod(url, responseObservable, true);
    }

    /**
     * GET 请求
     *
     * @param url                  请求URL
     * @param responseObservable   响应obs
     * @param <T>                  响应泛型
     * @param isEncrypt            是否加密传输
     * @return 响应obs
     */
    public static <T> Observable<T> requestByGetMethod(final String url, Class<T> responseObservable, boolean isEncrypt) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                // The setting live.api.domain (host:port) points these calls of the social pages at
                // that one host instead of the hosts they name.
                String domain = System.getProperty("live.api.domain");
                String target = domain == null ? url : url.replaceFirst("^(https?://)[^/]+", "$1" + domain);
                new HttpComm().get(target, isEncrypt, new SimpleHttpCallback() {

                    @Override
                    public void onResponse(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
                        if (result == HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                            try {
                                subscriber.onNext(JSON.parseObject(msg, responseObservable));
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        } else {
                            subscriber.onError(new HttpResultException(result, url, msg));
                        }
                    }
                });
            }
        });
    }

}
