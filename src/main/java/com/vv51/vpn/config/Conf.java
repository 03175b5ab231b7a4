package com.vv51.vpn.config;

/**
 * 后台服务配置
 */
public interface Conf {
    /**
     * Shared instance. Methods return request URLs, with arguments filled into each endpoint's
     * parameter keys by position.
     */
    Conf INSTANCE = new ConfImpl();

    // Kotlin callers call these on Conf itself: static forms forwarding to INSTANCE (boxed, as a
    // static method can't share an instance method's parameter types)
    static String getDiscoverRecommend(Integer type, Integer page, Integer pageSize) { return INSTANCE.getDiscoverRecommend((int) type, (int) page, (int) pageSize); }
    static String getLiveOpen(Integer type, Long groupId) { return INSTANCE.getLiveOpen((int) type, (long) groupId); }
    static String getLiveClose(Integer type, Long groupId) { return INSTANCE.getLiveClose((int) type, (long) groupId); }
    static String getLiveHeart(Integer type, Long groupId) { return INSTANCE.getLiveHeart((int) type, (long) groupId); }
    static String notifyScoreUrl(Long groupId, String data) { return INSTANCE.notifyScoreUrl((long) groupId, data); }
    static String notifyLoginUrl(Long groupId) { return INSTANCE.notifyLoginUrl((long) groupId); }
    static String queryGradeConfigUrl(Long groupId) { return INSTANCE.queryGradeConfigUrl((long) groupId); }

    // 升级信息拉取
    String getUpdateInfoConfig();

    // 发现页推荐
    String getDiscoverRecommend(int type, int page, int pageSize);

    // 直播开始
    String getLiveOpen(int type, long groupId);

    // 直播结束
    String getLiveClose(int type, long groupId);

    // 正在直播
    String getLiveHeart(int type, long groupId);

    // 举报
    String reportGroup(String adminId, String adminNickName, String groupName, String type);

    // 通知服务器分数
    String notifyScoreUrl(long groupId, String data);

    // 通知服务器登录
    String notifyLoginUrl(long groupId);

    // 请求群组分数配置
    String queryGradeConfigUrl(long groupId);
}
