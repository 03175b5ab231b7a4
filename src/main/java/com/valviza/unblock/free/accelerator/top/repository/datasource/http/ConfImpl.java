package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ConfigBean;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;

public class ConfImpl implements Conf{
    private final Info getUserIDAndTokenUrl=new Info("/topvpn/tgauth/getTgLoginInfo.htm", 3);
    private final Info getAllConfigUrl=new Info("/topvpn/conf/getAllLiveGramXpnConfig.htm", 3);
    private final Info getAppInfoListUrl=new Info("/topvpn/tgconf/getTgAppInfoList.htm", 3);
    private Info getTestLinkInfoListUrl=new Info("/topvpn/tglink/getTgTestLinkInfoList.htm", 3);
    private Info getLinkInfoListUrl=new Info("/topvpn/tglink/getTgLinkInfoList.htm?parameter={sessionId}", 3);
    /**
     * Used when the session id is empty; this template has no parameter query.
     */
    private Info getLinkInfoListUrlEmptyParams=new Info("/topvpn/tglink/getTgLinkInfoList.htm", 3);
    private final Info mGetVipLoginUrl=new Info("/topvpn/vip/login.htm?parameter={userId, password}", 3);
    private final Info mQueryVipStatusUrl=new Info("/topvpn/vip/queryStatus.htm", 3);

    /**
     * Becomes true once a configuration has been stored and stays unset before that.
     */
    private final MutableLiveData<Boolean> mHasConfInit = new MutableLiveData<>();

    private ConfigBean mConfigBean;
    private ApiDomain mCurrentDomain;

    public ConfImpl() {
        // Entries that are created but not referenced afterwards
        new Info("accelerator_android");
        new Info("https://api.primary.example/");
        new Info("test.htm", 3);
        new Info("/topvpn/conf/getAdConfig.htm", 3);
        new Info("/topvpn/conf/getUserGlobalProxyModeFlag.htm", 3);
        new Info("https://www.update-host.example/android_version_update.json", 3);
        new Info("/topvpn/tgconf/getTgAdConfig.htm", 3);
        new Info("/topvpn/userflow/updateFlow.htm?parameter={flow}", 3);
    }

    public String getAcceleratorPrefix() {
        if (mCurrentDomain == null) {
            mCurrentDomain = ApiDomainHelper.getInstance().getApiDomainCanUse();
        }
        return "https://" + ApiDomainHelper.getInstance().getApiDomainCanUse().getDomain();
    }

    /**
     * The caller picks the host here, so the current-host choice in ApiDomainHelper is not
     * consulted.
     */
    private String getAcceleratorPrefix(ApiDomain apiDomain) {
        return "https://" + apiDomain.getDomain();
    }

    @Override
    public String getUserIDAndToken(ApiDomain apiDomain) {
        return getAcceleratorPrefix(apiDomain) + getUserIDAndTokenUrl.getStrInfo();
    }

    @Override
    public String getAllConfig() {
        return getAcceleratorPrefix() + getAllConfigUrl.getStrInfo();
    }

    @Override
    public void updateConfigBean(ConfigBean configBean) {
        mConfigBean = configBean;
        // postValue rather than setValue lets this be called off the main thread; observers
        // receive the value later on the main thread.
        mHasConfInit.postValue(true);
    }

    @Override
    public String getAppInfoList() {
        return getAcceleratorPrefix() + getAppInfoListUrl.getStrInfo();
    }

    @Override
    public String getLinkInfoList(String sessionId) {
        // An id that StringUtil treats as empty selects the template without the placeholder.
        if (StringUtil.isEmpty(sessionId)) {
            return getAcceleratorPrefix() + getLinkInfoListUrlEmptyParams.getStrInfo();
        }
        return getAcceleratorPrefix() + getLinkInfoListUrl.getStrInfo(sessionId);
    }

    @Override
    public String getTestLinkInfoList() {
        return getAcceleratorPrefix() + getTestLinkInfoListUrl.getStrInfo();
    }

    @Override
    public String vipLogin(String userId, String password) {
        return getAcceleratorPrefix() + mGetVipLoginUrl.getStrInfo(userId, password);
    }

    @Override
    public String queryVipStatusUrl() {
        return getAcceleratorPrefix() + mQueryVipStatusUrl.getStrInfo();
    }

    @Override
    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void setContext(Context context) {

    }
}
