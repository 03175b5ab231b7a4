/*
 * Click debouncing, dp-to-pixel conversion, screen size lookup and detaching a view from its
 * parent. The debounce overloads without a view share one static timestamp across the process,
 * while the view overloads keep the last accepted time in a per-view tag.
 */
package com.vv51.base.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vv51.base.R;
import com.draravio.kangaroo.logger.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {
    private static final Logger log = Logger.createOnlineDebugLogger(ViewUtil.class);

    /**
     * Last accepted click time for the overloads without a view, read and written by both; it
     * starts at 0, so the first call always passes.
     */
    private static long mLastClickTime;

    private static AtomicInteger _viewIdGen = new AtomicInteger(1);

    /**
     * 是否快速双击 (默认是300ms)
     *
     * @return true是， false不是
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // A rejected click does not move the timestamp, so the window runs from the last accepted
        // click: clicks at 0, 200 and 350 ms give false, true, false. A zero or negative gap
        // counts as not fast.
        if (0 < timeD && timeD < 300) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(long dig) {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < dig) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastDoubleClick(view, 300);
    }

    /**
     * 主要用于多个控件可以交替操作。 设置一个tag，记录最近一次被应用的时间戳
     *
     * @param view
     * @param dig 间隔阈值(ms)
     * @return true是， false不是
     */
    public static boolean isFastDoubleClick(View view, long dig) {
        if (view == null)
            return false;
        int tag_view_click_time = R.id.tag_view_click_time;
        Object tag = view.getTag(tag_view_click_time);
        long lastV = 0;
        // A missing or non-Long tag counts as time 0, so a view's first click always passes.
        if (tag != null && (tag instanceof Long)) {
            lastV = (Long) tag;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastV;
        if (0 < timeD && timeD < dig) {
            return true;
        }
        view.setTag(tag_view_click_time, time);
        return false;
    }


    public static int dip2px(Context context, float dp) {
        // Without a context the density defaults to 3.
        float sca = 3;
        if (context != null)
            sca = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, giving 28.
        return (int) (dp * sca + 0.5f);
    }


    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            try {
                return context.getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                log.e("getScreenWidth");
                log.e(Logger.getStackTraceString(e));
            }
        }
        return 0;
    }


    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context != null) {
            try {
                return context.getResources().getDisplayMetrics().heightPixels;
            } catch (Exception e) {
                log.e("getScreenHeight");
                log.e(Logger.getStackTraceString(e));
            }
        }
        return 0;
    }


    /**
     *      从父类中移除
     *
     * @param view
     */
    public static void removeView(View view) {

        if(null == view)return;
        // Only ViewGroup parents are handled; a view without one is left as it is.
        if (view.getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

    }
}
