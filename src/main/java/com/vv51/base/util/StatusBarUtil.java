/*
 * Configures a window's status bar on API 23 and above. It either draws an opaque colored bar with
 * the layout kept below it, or a transparent bar the layout draws under, then pushes named views
 * down by the status-bar height. setStatusBar reads StatusBarTypeAnnotation from the owner's class
 * and hands it to the matching StatusBarType, which calls back into the setStatusBarFor*Type and
 * changeView helpers here; unannotated classes get the colored default. Each view adjustment is
 * marked with a view tag, so repeated calls do not stack.
 */
package com.vv51.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vv51.base.stat.StatisticsUtil;
import com.draravio.kangaroo.logger.Logger;

/**
 * 状态栏工具类
 *
 */
public class StatusBarUtil {


    private static final Logger log = Logger.createOnlineDebugLogger(StatusBarUtil.class);

    /**
     * 如果class加上了注解StatusBarTypeAnnotation，按注解设置；
     * 如果没有注解，按白色背景、暗色字体设置颜色类型
     *
     * @param activity
     */
    public static void setStatusBar(Activity activity) {
        setStatusBar(activity, activity);
    }

    /**
     * {@link StatusBarType#COLOR}
     *  设置状态栏背景时需要activity，所以单独传入。
     *
     * @param owner    用来读取StatusBarTypeAnnotation注解的对象，可以是activity或fragment。
     * @param activity
     */
    public static void setStatusBar(Object owner, Activity activity) {
        if (activity == null || !supportImmersive()) {
            return;
        }
        Class<?> aClass = owner.getClass();
        log.i("setStatusBar " + aClass + " " + activity);
        if (aClass.isAnnotationPresent(StatusBarTypeAnnotation.class)) {
            //Class加了StatusBarTypeAnnotation注解，就按注解解析
            StatusBarTypeAnnotation annotation = aClass
                    .getAnnotation(StatusBarTypeAnnotation.class);
            setStatusBarForAnnotation(owner, activity,annotation);
        } else {
            //如果没有注解，给一个默认的，就是向后兼容
            String defaultStatusColor = "white";
            // Fallback: the "white" color resource name with dark icons, through the colored path.
            setStatusBarForColorType(owner,activity,defaultStatusColor,true);
        }
    }



    public static void setStatusBarForAnnotation(Object owner,Activity activity,StatusBarTypeAnnotation annotation){
        //注解解析的过程--------------------------------------------------
        if (activity == null || annotation ==null || !supportImmersive()) {
            return;
        }
        StatusBarType type = annotation.type();
        type.apply(owner,activity,annotation);
    }


    /**
     * 根据颜色值设置状态栏背景
     *
     * @param owner
     * @param activity
     * @param resColorId :颜色资源名称
     * @param isDarkfont : true:暗色字体 false:亮色字体(只有android6.0才生效)
     */
    public static void setStatusBarForColorType(Object owner, Activity activity, String resColorId, boolean isDarkfont) {
        // getIdentifier returns 0 when no color resource has this name, which selects opaque white
        // (0xffffffff) on the next line instead of calling RsrcsUtils.getColor.
        int colorResourceId = getColorResourceId(activity.getApplicationContext(), resColorId);
        log.i("setStatusBarForColorType " + activity);
        int finalColor = colorResourceId ==0?0xffffffff:RsrcsUtils.getColor(colorResourceId);
        Window window = getWindow(owner, activity);
        // Colored mode: the first content child keeps fitsSystemWindows true, so the window insets
        // pad it and content stays below the bar rather than under it.
        setRootViewFitsSystemWindows(window, true);
        setStatusBarColor(window, finalColor, activity);
        setStatusBarDarkTheme(window, isDarkfont);

    }


    public static Window getWindow(Object owner, Activity activity) {
        Window win = activity.getWindow();
        // A DialogFragment's dialog window replaces the activity window; any other owner, or a
        // DialogFragment whose dialog is still null, falls back to activity.getWindow().
        Dialog dialog = getDialog(owner);
        if (dialog != null) {
            win = dialog.getWindow();
        }
        return win;
    }


    private static Dialog getDialog(Object owner) {
        // Only androidx DialogFragment owners can supply a dialog; everything else gives null.
        if (owner instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) owner;
            return dialogFragment.getDialog();
        }
        return null;
    }


    /**
     * 沉浸到状态栏，并按注解处理需要偏移的view
     *
     * @see StatusBarType#PIC 需要在注解 {@link  StatusBarTypeAnnotation} 中设置需要移动的页面标示id
     *
     */
    public static void setStatusBarForPicType(Object owner, Activity activity, StatusBarTypeAnnotation annotation) {
        log.i("setStatusBarForPicType " + activity);
        Window window = getWindow(owner, activity);
        //1.沉到statusbar
        setRootViewFitsSystemWindows(window, false);
        // setTranslucentStatus replaces all system UI flags, so the dark-icon flag has to be set
        // after it, as step 2 does; reversing the order would wipe it.
        setTranslucentStatus(window); // Translucent 半透明的
        // With no annotation the bar stays transparent, but icon color and view offsets are left
        // as they are.
        if(null ==annotation) return;
        //2.设置前景的深色效果
        setStatusBarDarkTheme(window, annotation.isDark());
        //3.按注解给对应的view增加状态栏高度
        changeView(owner, annotation, window);

    }


    /**
     * 是否6.0及以上机型
     *
     * @return
     */

    public static boolean supportImmersive() {
        // API 23 is the first level with the light-status-bar flag that setCommonUI toggles.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    private static int getColorResourceId(Context context, String resColorId) {
        // Looks the name up as a "color" resource in the app's own package and returns 0 when it
        // is absent.
        return context.getResources().getIdentifier(resColorId, "color", context.getPackageName());
    }


    /**
     * 设置content下第一个子view的fitsSystemWindows
     *
     * @param fitsSystemWindows
     */

    public static void setRootViewFitsSystemWindows(Window window, boolean fitsSystemWindows) {
        if (!supportImmersive()) {
            return;
        }
        // Only the first child of android.R.id.content is changed; other children and deeper views
        // keep their own setting.
        ViewGroup parent = (ViewGroup) window.findViewById(android.R.id.content);
        if (parent.getChildCount() > 0) {
            View childAt = parent.getChildAt(0);
            if (childAt != null) {
                childAt.setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }


    /**
     * 只设置状态栏背景
     *
     * @see #setStatusBarForColorType
     *
     * @param color
     * @param activity
     */

    public static void setStatusBarColor(Window win, int color, Activity activity) {
        if (!supportImmersive()) {
            return;
        }
        //先清掉轻透的flag
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //再设置需要修改色值，则需 Flags FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The platform draws this color only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which the two previous calls ensure.
        win.setStatusBarColor(color);

    }


    /**
     * 设置状态栏darkTheme
     *
     * @param window
     * @param isDark 字体暗色模式
     * @return true 设置成功
     */
    public static boolean setStatusBarDarkTheme(Window window, boolean isDark) {
        if (!supportImmersive()) {
            return false;
        }
        setCommonUI(window, isDark);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setCommonUI(Window window, boolean isDark) {
        if (!supportImmersive() || window == null || window.getContext() == null) {
            return false;
        }
        final View decorView = window.getDecorView();
        //statusTextColor --> setSystemUiVisibility
        int oldSystemUiFlags = decorView.getSystemUiVisibility();
        int newSystemUiFlags = oldSystemUiFlags;
        // The light-status-bar flag turns the bar's icons and text dark. It is ORed in for isDark
        // and masked out otherwise, leaving every other bit as it was.
        int flag_imm_dark = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (isDark) {
            newSystemUiFlags |= flag_imm_dark;
        } else {
            newSystemUiFlags &= (~flag_imm_dark);
        }
        //setSystemUiFlags
        if (decorView.getSystemUiVisibility() != newSystemUiFlags) {
            decorView.setSystemUiVisibility(newSystemUiFlags);
        }
        return true;
    }

    /**
     * 修改statusbar为透明色
     *
     * @param winn
     */

    @TargetApi(19)
    public static void setTranslucentStatus(Window winn) {
        if (!supportImmersive()) {
            return;
        }
        // Order: layout flags first, then the background-drawing flag, then a fully transparent
        // color, which together let content draw under a clear bar.
        setSystemUiVisibility(winn);
        winn.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setStatusBarTransparent(winn);
    }


    /**
     * 让布局延伸到状态栏下面
     *
     * @param window
     */
    public static void setSystemUiVisibility(Window window) {
        if (!supportImmersive()) {
            return;
        }
        View decorView = window.getDecorView();
        // Replaces rather than merges the decor view's flags, so any light-status-bar or other
        // flag set before is cleared.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
    }


    public static void setStatusBarTransparent(final Window window) {
        if (!supportImmersive()) {
            return;
        }
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Change padding/Height ，NeedChangeOffset view .
     * <p/>
     *
     * @param annotation
     * @param window
     */
    public static void changeView(Object owner, StatusBarTypeAnnotation annotation, Window window) {

        // Returns without changes when a fragment has neither a view nor a dialog window.
        View rootView = getRootView(owner, window);
        if (rootView == null) return;
        //注意所有的getResourceId 都需要，跟App里面的页面有所绑定。所以需不需要都提前整理成id的数组为好。
        int resourceId = getResourceId(rootView.getContext(), annotation.paddingOffsetId());
        // An empty paddingOffsetId resolves to 0, which setPaddingOffsetView treats as nothing to
        // do.
        setPaddingOffsetView(rootView,resourceId);

        changHeightView(annotation, rootView);
        changNeedOffsetView(annotation, rootView);
    }

    private static View getRootView(Object owner, Window window) {
        View rootView = null;
        // A fragment is searched from its own view, falling back to its dialog's decor view;
        // activities and other owners use the whole window's decor view.
        if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            View view = fragment.getView();
            if(null!=view){
                rootView =view;
            }else {
                Dialog dialog = getDialog(owner);
                if (dialog != null && dialog.getWindow() != null) {
                    rootView = dialog.getWindow().getDecorView();
                }
            }
        } else {
            rootView = window.getDecorView();
        }
        return rootView;
    }


    /**
     * 在已知id的情况下，给页面View的paddingTop增加状态栏高度。
     *         需要处理的view提前在注解中告知，最后动态修改处理。
     */
    public static void setPaddingOffsetView(View rootView,int resourceId) {
        // Returns early below API 23, for an id of 0, or when no such view is under rootView.
        if(!supportImmersive()|| resourceId==0 || rootView==null ) return;
        View view = rootView.findViewById(resourceId);
        if(null == view) return;

        //防止重复调用该逻辑处理
        Object tag = view.getTag(-124);
        // This tag key marks a view already padded, so a second call does not add the height
        // again: paddingTop 0 with a 72px bar becomes 72 once and stays 72.
        if (tag !=null && (boolean)tag){
            return;
        }

        int statusHeight = getStatusBarHeight(rootView.getContext());
        view.setPadding(view.getPaddingLeft(),view.getPaddingTop()+statusHeight,view.getPaddingRight(),view.getPaddingBottom());
        view.setTag(-124,true);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // Resource ids are positive, so a 0 from getIdentifier means not found and the height
        // falls back to 0.
        int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;//找不到对应资源时返回0
        return statusBarHeight;
    }

    //根据annotation的配置，给对应的view增加状态栏高度
    private static void changHeightView(StatusBarTypeAnnotation annotation, View rootView) {
        String[] changHeightViewId = annotation.changHeightViewId();
        // Empty names are skipped; every other name is resolved and passed to setChangHeightView.
        for (String idName : changHeightViewId) {
            if (!TextUtils.isEmpty(idName)) {
                setChangHeightView(rootView, getResourceId(rootView.getContext(), idName));
            }
        }
    }


    /**
     * 修改view的高度，依靠Tag来判断是否已处理
     *
     * @param rootView
     * @param resourceId
     */
    private static void setChangHeightView(View rootView, int resourceId) {
        if(resourceId==0 || rootView==null || !supportImmersive())return;
        View view = rootView.findViewById(resourceId);
        if(null == view) return;

        Object tag = view.getTag(-125);
        if (tag !=null && (boolean)tag){
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(rootView.getContext());
        // Adds to the declared layout height, so a 48px view under a 72px bar becomes 120px; its
        // own tag key stops a second addition.
        params.height +=statusBarHeight;
        view.setLayoutParams(params);

        view.setTag(-125,true);
    }

    /**
     * 按名称查找id，找不到时上报
     *
     * @param context
     * @param idName
     * @return
     */
    private static int getResourceId(Context context, String idName) {
        int resourceId= context.getResources().getIdentifier(idName, "id", context.getPackageName());
        // Only non-empty names that fail to resolve are reported through StatisticsUtil; an empty
        // name quietly yields 0.
        if(resourceId==0&& !TextUtils.isEmpty(idName)){
            StatisticsUtil.reportResourceNameError(idName,"id");
        }
        return resourceId;
    }

    /**
     * 根据annotation的配置，将针对的view去设置需要偏移
     *
     * @param annotation
     * @param rootView
     */
    private static void changNeedOffsetView(StatusBarTypeAnnotation annotation, View rootView) {
        String[] needOffsetId = annotation.needOffsetId();
        // Names are handled first, then raw id values; a view listed both ways is offset once
        // because of the tag check in setNeedOffsetView.
        for (String idName : needOffsetId) {
            if (!TextUtils.isEmpty(idName)) {
                setNeedOffsetView(rootView, getResourceId(rootView.getContext(), idName));
            }
        }
        int[] needOffsetIds = annotation.needOffsetIdRes();
        for (int idRes : needOffsetIds) {
            if(idRes ==0)continue;
            setNeedOffsetView(rootView, idRes);
        }
    }


    public static void setNeedOffsetView(View rootView, int resourceId) {

        if(!supportImmersive()|| resourceId==0 || rootView==null ) return;

        View view = rootView.findViewById(resourceId);
        if(null == view) return;

        Object tag = view.getTag(-123);
        if (tag !=null && (boolean)tag){
            return;
        }

        // The layout params must be MarginLayoutParams; the top margin grows by the bar height,
        // and a separate tag key prevents a second increase.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(rootView.getContext());
        params.setMargins(params.leftMargin,params.topMargin+statusBarHeight,params.rightMargin,params.bottomMargin);

        view.setTag(-123,true);
    }







}
