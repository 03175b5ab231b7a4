package com.vv51.vpn.config;

import com.vv51.vpn.config.entities.http.ApiDomain;

class ConfImpl implements Conf {

    // 类型 3: 带参数请求
    private Info getUpdateInfoConfigUrl = new Info("/topvpn/tgconf/getUpdateInfoConfig.htm", 3);
    private ApiDomain mCurrentDomain;

    // 发现页推荐
    private Info getDiscoverRecommend = new Info("https://api.delta-host.example/service/search/recommend.htm?parameter={searchType,curPage,pageSize}", 3);

    // 直播开始
    private final Info getLiveOpen = new Info("https://api.delta-host.example/service/live/open.htm?parameter={liveType,liveId}", 3);

    // 直播结束
    private final Info getLiveClose = new Info("https://api.delta-host.example/service/live/close.htm?parameter={liveType,liveId}", 3);

    // 正在直播
    private final Info getLiveHeart = new Info("https://api.delta-host.example/service/live/heart.htm?parameter={liveType,liveId}", 3);

    // 举报
    private final Info mReportGroupUrl = new Info("https://api.delta-host.example/service/report/group.htm?parameter={id,name,title,groupOrChannel}", 3);

    // 通知服务器群组分数
    private final Info mNotifyScoreUrl = new Info("https://api.delta-host.example/service/score/recordScore.htm?parameter={tgId,deviceId}", 3);

    // 通知服务器登录
    private final Info mNotifyLoginUrl = new Info("https://api.delta-host.example/service/score/recordLogin.htm?parameter={tgId}", 3);

    // 请求群组分数配置
    private final Info mQueryGradeConfigUrl = new Info("https://api.delta-host.example/service/score/getConfig.htm?parameter={tgId}", 3);

    ConfImpl() {
        new Info("accelerator_android");
        new Info("https://api.alpha-host.example/");
        new Info("test.htm", 3);
        new Info("/topvpn/tgauth/getTgLoginInfo.htm", 3);
        new Info("/topvpn/tgconf/getAllTgConfig.htm", 3);
        new Info("/topvpn/tgconf/getTgAppInfoList.htm", 3);
        new Info("/topvpn/tglink/getTgLinkInfoList.htm?parameter={sessionId}", 3);
        new Info("/topvpn/conf/getUserGlobalProxyModeFlag.htm", 3);
        new Info("https://www.alpha-host.example/android_version_update.json", 3);
    }

    public String getAcceleratorPrefix() {
        if (mCurrentDomain == null) {
            mCurrentDomain = ApiDomainHelper.getInstance().getApiDomainCanUse();
        }
        // Calls getApiDomainCanUse on every call, so after findApiDomainCanUse switches hosts, the
        // next address uses the new one.
        return "https://" + ApiDomainHelper.getInstance().getApiDomainCanUse().getDomain();
    }

    @Override
    public String getUpdateInfoConfig() {
        // Uses the no-argument getStrInfo, which returns the path as written, with no parameter
        // block and no host override.
        return getAcceleratorPrefix() + getUpdateInfoConfigUrl.getStrInfo();
    }

    @Override
    public String getDiscoverRecommend(int type, int page, int pageSize) {
        // For example, (1, 2, 20) gives the prefix through parameter= followed by a JSON object
        // holding searchType 1, curPage 2 and pageSize 20, the whole passed through
        // UrlUtil.urlEncodeExtend.
        return getDiscoverRecommend.getStrInfo(type, page, pageSize);
    }

    @Override
    public String getLiveOpen(int type, long groupId) {
        // type fills liveType and groupId fills liveId, by position; the close and heart calls
        // below map the same way.
        return getLiveOpen.getStrInfo(type, groupId);
    }

    @Override
    public String getLiveClose(int type, long groupId) {
        return getLiveClose.getStrInfo(type, groupId);
    }

    @Override
    public String getLiveHeart(int type, long groupId) {
        return getLiveHeart.getStrInfo(type, groupId);
    }

    @Override
    public String reportGroup(String adminId, String adminNickName, String groupName, String type) {
        // Arguments map by position to id, name, title and groupOrChannel. The String values go
        // into the JSON unencoded, and the whole URL is then passed through
        // UrlUtil.urlEncodeExtend.
        return mReportGroupUrl.getStrInfo(adminId, adminNickName, groupName, type);
    }

    @Override
    public String notifyScoreUrl(long groupId, String data) {

        // groupId fills tgId and data fills deviceId, by position.
        return mNotifyScoreUrl.getStrInfo(groupId, data);
    }

    @Override
    public String notifyLoginUrl(long groupId) {
        return mNotifyLoginUrl.getStrInfo(groupId);
    }

    @Override
    public String queryGradeConfigUrl(long groupId) {
        return mQueryGradeConfigUrl.getStrInfo(groupId);
    }
}
