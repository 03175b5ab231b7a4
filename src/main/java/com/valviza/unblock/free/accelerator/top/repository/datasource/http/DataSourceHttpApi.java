/*
 * Exposes each API call as an RxJava Observable that fetches a Conf-built URL over HTTP GET and
 * parses the JSON body into the given bean class. A failed request can be retried up to ten times
 * against other hosts: ApiDomainHelper moves to the next host, the original URL is rewritten onto
 * it, and the request is sent again, all reporting to the same subscriber. The service factory
 * must be set before the first call, because getConf finds Conf through it.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import com.alibaba.fastjson.JSON;
import com.valviza.unblock.free.accelerator.top.net.HttpComm;
import com.vv51.base.net.HttpResultCallback;
import com.valviza.unblock.free.accelerator.top.net.SimpleHttpCallback;
import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.AppInfoListBean;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ConfigBean;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.UserBean;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.VipLoginBean;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.VipStatusBean;
import com.valviza.unblock.free.accelerator.top.repository.exception.HttpResultException;
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;

import rx.Observable;
import rx.Subscriber;

public class DataSourceHttpApi extends DataSource {

    private Conf mConf;

    /**
     * The given host is used both to build the URL and to choose its path rewrite.
     */
    public Observable<UserBean> getUserIDAndToken(ApiDomain apiDomain) {
        return requestByGetMethod(getConf().getUserIDAndToken(apiDomain), UserBean.class, apiDomain);
    }

    public Observable<ConfigBean> getAllConfig() {
        return requestByGetMethod(getConf().getAllConfig(), ConfigBean.class);
    }

    public Observable<AppInfoListBean> getAppInfoList() {
        return requestByGetMethod(getConf().getAppInfoList(), AppInfoListBean.class);
    }

    public Observable<ServerConfigListBean> getLinkInfoList(String sessionId) {
        return requestByGetMethod(getConf().getLinkInfoList(sessionId), ServerConfigListBean.class);
    }

    public Observable<ServerConfigListBean> getTestLinkInfoList() {
        return requestByGetMethod(getConf().getTestLinkInfoList(), ServerConfigListBean.class);
    }

    public Observable<VipLoginBean> vipLogin(String userId, String password) {
        return requestByGetMethod(getConf().vipLogin(userId, password), VipLoginBean.class);
    }

    public Observable<VipStatusBean> queryVipStatus() {
        return requestByGetMethod(getConf().queryVipStatusUrl(), VipStatusBean.class);
    }

    private<T> Observable<T> requestByGetMethod(final String url, final Class<T> classOfT) {
        return requestByGetMethod(url, classOfT, null);
    }

    private<T> Observable<T> requestByGetMethod(final String url, final Class<T> classOfT, ApiDomain apiDomain) {
        // The rewrite runs once, when the Observable is created, not on each subscription. The
        // unrewritten url is passed along so retries can rebuild it for a new host.
        String newUrl = ApiDomainHelper.getInstance().handlerFunctionUrl(url, apiDomain);
        // Nothing is requested until subscription, and each subscription starts a new request
        // chain at loopNumber 0.
        return Observable.create(subscriber -> {

            int loopNumber = 0;
            requestGet(newUrl, classOfT, subscriber, loopNumber, url);


        });
    }

    private<T> void requestGet(final String url, final Class<T> classOfT, Subscriber<? super T> subscriber,
                               int loopNumber, String oldUrl) {
        // The tunnel state is captured before the request, so a failure can tell whether it
        // changed in the meantime.
        boolean isConnect = V2RayConnectHelper.INSTANCE.getMIsV2rayConnect();
        new HttpComm().get(url, true, new SimpleHttpCallback() {
            @Override
            public void onResponse(HttpResultCallback.HttpDownloaderResult bResult, final String strHttpAddr, final String bInputText) {
                if (bResult == HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                    try {
                        T bean = JSON.parseObject(bInputText, classOfT);
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        // A parse exception reaches the subscriber as onError instead of escaping
                        // the callback.
                        subscriber.onError(e);
                    }
                } else {
                    // A retry happens only when the address is neither the update check nor the
                    // login-info call, fewer than ten retries have run, and the network is not
                    // reported unavailable. Example: a failure at loopNumber 9 retries as 10, and
                    // a failure at 10 goes to onError, so a chain makes at most eleven requests.
                    if (isSwitchDomain(bResult, strHttpAddr)) {
                        int nextLoopNumber = loopNumber + 1;
                        // When the tunnel state changed since the request started, the host is
                        // kept and the request simply repeats on it.
                        if (!isV2rayStateChange(isConnect)) {
                            switchDomain();
                        }
                        // The URL is rebuilt from the original, not the failed one, so the path
                        // rewrite is applied once, using the new host's type.
                        String newUrl = handlerUrl(oldUrl);
                        DataSourceHttpApi.this.log.i("switch domain, loopNumber=" + nextLoopNumber);
                        // The same subscriber is passed on, and each callback either recurses or
                        // ends the chain with one onNext and onCompleted or one onError.
                        requestGet(newUrl, classOfT, subscriber, nextLoopNumber, oldUrl);
                    } else {
                        subscriber.onError(new HttpResultException(bResult, strHttpAddr, bInputText));
                    }
                }
            }

            private boolean isV2rayStateChange(boolean isConnect) {
                return isConnect != V2RayConnectHelper.INSTANCE.getMIsV2rayConnect();
            }

            private String handlerUrl(String url) {
                return ApiDomainHelper.getInstance().handlerUrl(url);
            }

            private void switchDomain() {
                ApiDomainHelper.getInstance().findApiDomainCanUse();
            }

            // loopNumber here counts the retries made before the request that just failed.
            private boolean isSwitchDomain(HttpResultCallback.HttpDownloaderResult bResult, String strHttpAddr) {
                return !isSkipUrl(strHttpAddr) && loopNumber < 10 && !isNetworkNotAvailable(bResult);
            }

            private boolean isNetworkNotAvailable(HttpResultCallback.HttpDownloaderResult bResult) {
                return bResult == HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable;
            }

            private boolean isSkipUrl(String strHttpAddr) {
                return strHttpAddr.contains("https://www.update-host.example/android_version_update.json") || isUserIdTokenUrl(strHttpAddr);
            }

            private boolean isUserIdTokenUrl(String strHttpAddr) {
                return strHttpAddr.contains("getTgLoginInfo");
            }
        });
    }

    /**
     * Conf is looked up on first use and then cached. getServiceFactory returns null until
     * setServiceFactory has run, so the lookup needs the factory to be set first.
     */
    public Conf getConf() {
        if (mConf == null) {
            mConf = getServiceFactory().getServiceProvider(Conf.class);
        }
        return mConf;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
