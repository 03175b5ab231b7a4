/*
 * Event ids for the notification center, each taken from a counter that starts at 0 and counts
 * down. Post-decrement hands out the current value before lowering it, and static fields
 * initialize in source order. So BECAME_FOREGROUND is 0, BECAME_BACKGROUND is -1 and
 * UPDATE_LOGIN_TOKEN is -2, down to gRemoveFansStateChange at -17. Inserting a field in the middle
 * shifts every later id by one.
 */
package org.telegram.messenger;

/**
 * 相关消息广播等事件的id
 */

public class NotificationCenterConstForLive {
    /**
     * Serves only as the running counter for the initializers below; after class loading it holds
     * -18.
     */
    private static int liveTotalEvents = 0;
    public static final int BECAME_FOREGROUND = liveTotalEvents--;
    /**
     * 切换到后台
     */
    public static final int BECAME_BACKGROUND = liveTotalEvents--;
    /**
     * 更新登录token The arguments do not need
     */
    public static int UPDATE_LOGIN_TOKEN = liveTotalEvents--;
    /**
     * The arguments do not need
     */
    public static int PHONE_CALL = liveTotalEvents--;
    /**
     * 呼叫开始
     */
    public static int didRealStartedCall = liveTotalEvents--;
    /**
     * 权限授予
     */
    public static int permissionsGranted = liveTotalEvents--;
    /**
     * 权限拒绝
     */
    public static int permissionsDenied = liveTotalEvents--;

    /**
     * Takes -7, coming right after permissionsDenied at -6.
     */
    public static int gVolumeKeyDown = liveTotalEvents--;
    /**
     * 关注状态改变
     */
    public static int gFollowStateChange = liveTotalEvents--;
    /**
     * 点赞状态改变
     */
    public static int gLikeStateChange = liveTotalEvents--;
    /**
     * 评论状态改变
     */
    public static int gCommentStateChange = liveTotalEvents--;
    /**
     * 中断发布流程
     */
    public static int gAbandonPublishFlow = liveTotalEvents--;
    /**
     * 滚动到指针定位的位置
     */
    public static int gScrollPostToVisible = liveTotalEvents--;

    public static int gScrollCommentToVisible = liveTotalEvents--;

    public static int gRemovePostData = liveTotalEvents--;
    /**
     * 短视频页面跳转
     */
    public static int gGoToSVideo = liveTotalEvents--;

    public static int gClickSearchHistory = liveTotalEvents--;

    public static int gRemoveFansStateChange = liveTotalEvents--;


    /**
     * The private constructor prevents instances, since the class only carries ids.
     */
    private NotificationCenterConstForLive() {
    }
}
