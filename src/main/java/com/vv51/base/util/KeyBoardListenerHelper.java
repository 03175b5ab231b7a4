/*
 * Detects the soft keyboard opening and closing in an Activity by watching layout passes of its
 * content view. The constructor switches the window to adjust-resize and registers the layout
 * listener. On each layout, the listener subtracts the bottom of the visible display frame from
 * the decor view height. It then removes the navigation bar height when a bar seems present, and
 * reports only changes in show state to the callback. The Activity is held weakly, and destroy
 * must be called to unregister the listener and drop the callback.
 */
package com.vv51.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

import java.lang.ref.WeakReference;

/**
 *   键盘显示与隐藏监听
 *
 */

public class KeyBoardListenerHelper {

    public interface IOnKeyBoardChangeListener{
        /**
         * Receives true and the computed height when the keyboard appears, and false with a height
         * of zero or below when it hides.
         */
        void onoKeyBoardChange(boolean show, int keyBoardHeight);
    }

    private final Logger mLogger = Logger.createOnlineDebugLogger(KeyBoardListenerHelper.class);
    /**
     * Weak so the helper does not keep a finished Activity alive; each method returns early when
     * it is null or cleared.
     */
    private WeakReference<Activity> mWeakActivity = null;
    private IOnKeyBoardChangeListener mOnKeyBoardChangeListener;
    /**
     * Starts false, so a first layout with no keyboard fires nothing; only transitions reach the
     * listener.
     */
    private boolean mLastShowState;

    public KeyBoardListenerHelper(Activity activity){
        // With a null Activity, mWeakActivity stays null, so the listener, destroy and the height
        // helpers all do nothing.
        if(activity == null){
            return;
        }
        mWeakActivity = new WeakReference<>(activity);
        // Adjust-resize makes the window shrink when the keyboard shows, which is what lets the
        // visible-frame measurement detect it. A failure here is only logged and leaves the helper
        // inactive.
        try{
            //设置软键盘状态
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 注册监听
            activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }catch (Exception e){
            mLogger.e("KeyBoardListenerHelper error:" + e.getMessage());
        }
    }


    public void destroy(){
        mLogger.i("destroy");
        if(mWeakActivity == null){
            return;
        }
        Activity activity = mWeakActivity.get();
        if(activity == null){
            return;
        }
        try{
            // Removes the same listener instance the constructor added; because the field is
            // final, the two calls match.
            activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }catch (Exception e){
            mLogger.e("destroy error:" + e.getMessage());
        }
        mOnKeyBoardChangeListener = null;
    }

    public void setOnKeyBoardChangeListener(IOnKeyBoardChangeListener onKeyBoardChangeListener){
        mOnKeyBoardChangeListener = onKeyBoardChangeListener;
    }

    /**
     * 获取虚拟导航栏高度
     * @return 虚拟导航栏高度，取不到时为0
     */
    private int getNavigatorBarHeight(){
        if(mWeakActivity == null){
            return 0;
        }
        Activity activity = mWeakActivity.get();
        if(activity == null){
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; an id of 0 means it
        // does not exist, and the height stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if(resourceId != 0){
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // With no callback set, layouts are ignored and mLastShowState is not updated, so a
            // callback set later compares against the old state.
            if(mWeakActivity == null || mOnKeyBoardChangeListener == null){
                return;
            }
            Activity activity = mWeakActivity.get();
            if(activity == null){
                return;
            }
            try{
                final Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 获取屏幕高度
                int screenHeight = activity.getWindow().getDecorView().getHeight();
                // 获取虚拟导航栏高度
                int navBarHeight = getNavigatorBarHeight();
                // 获取键盘高度 = 获取总屏幕高度 - 获取可见的视图高度
                int keyBoardHeight = screenHeight - r.bottom;

                mLogger.i("navBarHeight is %d keyBoardHeight is %d", navBarHeight, keyBoardHeight);
                // Example: a decor height of 2340 with the visible frame ending at 1440 gives 900;
                // with a 126-pixel bar shown, this drops to 774 and show is true. If the keyboard
                // is hidden and the frame stops at the bar's top (2214), 126 - 126 gives 0 and
                // show is false.
                if(isShowNavigator()){
                    keyBoardHeight -= navBarHeight;
                }
                //  判断键盘高度是否大于0
                boolean show = (keyBoardHeight > 0);
                mLogger.i("mLastShowState is %b, show is %b", mLastShowState, show);

                // Only state changes call back, so later layouts while the keyboard stays open
                // report nothing, even if its height changes.
                if(mLastShowState != show){
                    mOnKeyBoardChangeListener.onoKeyBoardChange(show, keyBoardHeight);
                    mLastShowState = show;
                }
            }catch (Exception e){
                mLogger.e("onGlobalLayout error:" + e.getMessage());
            }
        }
    };

    /**
     * 是否显示了虚拟按键
     * @return 显示为true，反之为false
     */
    private boolean isShowNavigator() {
        if(mWeakActivity == null){
            return false;
        }
        Activity activity = mWeakActivity.get();
        if(activity == null){
            return false;
        }
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        boolean showNavigator = false;
        if (contentView != null) {
            // getRealSize gives the full display height including system bars, taken from the
            // application's WindowManager.
            Display display = ((WindowManager) ApplicationHolder.getApplicationLike().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // The bar counts as shown whenever the content bottom differs from the real display
            // height, for example content ending at 2214 on a 2340-pixel display.
            showNavigator = contentView.getBottom() != point.y;
        }
        mLogger.i("isShowNavigator is %b", showNavigator);
        return showNavigator;
    }

}
