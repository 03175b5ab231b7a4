/*
 * Declares the URL builders for each API call, plus storage and retrieval of the fetched
 * ConfigBean.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ConfigBean;
import com.valviza.unblock.free.accelerator.top.services.ServiceProvider;

public interface Conf extends ServiceProvider {
    /**
     * This is the only builder that takes the host from its caller rather than from the current
     * API host.
     */
    String getUserIDAndToken(ApiDomain apiDomain);

    String getAllConfig();

    void updateConfigBean(ConfigBean configBean);

    String getAppInfoList();

    String getTestLinkInfoList();

    String getLinkInfoList(String sessionId);

    String vipLogin(String userId, String password);

    String queryVipStatusUrl();

    ConfigBean getConfigBean();
}
