/*
 * Builds a bubble popup from Builder settings and shows it below an anchor view, optionally hiding
 * it after a timeout and capping how often it appears. When a count key is set, the constructor
 * reads the stored count from shared preferences and creates the PopupWindow only if that count is
 * below the builder's show limit; otherwise mPopupWindow stays null and showAsDropDown does
 * nothing. Each show that runs increments the stored count and, with a nonzero duration, posts a
 * delayed message 1001 to the handler, which calls hideBubbleWindow. hideBubbleWindow dismisses
 * and drops the window, so showing again needs a new instance.
 */
package com.valviza.unblock.free.accelerator.top.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.R;
import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

public class BubblePopupWindow {
  /*气泡窗口*/
  private PopupWindow mPopupWindow;

  /*气泡背景*/
  private ImageView mIvBackground;

  private View mPopupView;

  /**
   * Duration in seconds; 0 disables the timed hide.
   */
  private int mShowTimeLength;

  private Logger mLog = Logger.createOnlineDebugLogger(BubblePopupWindow.class);

  /**
   * Preference key for the shown count; null or empty disables both the limit check and count
   * saving.
   */
  private String mSaveTipCountsKey;

  /**
   * Created with the constructing thread's looper, so instances must be built on a looper thread;
   * only message 1001 triggers a hide, and every message is reported handled.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {

      if (msg.what == 1001) {
        hideBubbleWindow();
      }

      return true;
    }
  });

  /**
   * mShowTimes defaults to 0, so with a non-empty key the bubble is never created unless
   * setShowTimes is given a positive value, since no stored count is below 0.
   */
  public static class Builder {

    private Context mContext;

    private View mContentView;

    private int mWidth;

    private int mHeight;

    private int mBackimgRrawableId;

    private int mContentviewid;

    private int mShowTimes;

    private String mSaveTipCountsKey;

    private boolean mOutsideDismiss;

    private int mShowTimeLength;

    /**
     * @param saveTipCountsKey 需要跨activity保存状态，需设置key
     */
    public Builder(Context context, String saveTipCountsKey) {
      this.mContext = context;
      this.mSaveTipCountsKey = saveTipCountsKey;
      mContentviewid = 0;
      mBackimgRrawableId = 0;
      mOutsideDismiss = false;
    }

    /**
     * 设置气泡显示时长（秒）
     */
    public Builder setShowTimeLength(int length) {
      mShowTimeLength = length;
      return this;
    }

    /**
     * 设置气泡最多显示的次数，结合saveTipCountsKey使用
     */
    public Builder setShowTimes(int times) {
      mShowTimes = times;
      return this;
    }

    /**
     * 设置外面是否可以点击关闭气泡
     */
    public Builder setOutsideDismiss(boolean outsideDismiss) {
      mOutsideDismiss = outsideDismiss;
      return this;
    }

    /**
     * 设置气泡的内容布局
     */
    public Builder setContentView(View view) {
      mContentView = view;
      return this;
    }

    /**
     * 构建气泡PopupWindow
     */
    public BubblePopupWindow build() {
      return new BubblePopupWindow(this);
    }
  }

  /**
   * A null builder or context leaves mPopupWindow null. Example: key set, limit 3, stored count 2
   * gives 2 < 3, so the window is created; a stored count of 3 skips it.
   */
  public BubblePopupWindow(Builder builder) {
    if (builder != null && builder.mContext != null) {
      mShowTimeLength = builder.mShowTimeLength;
      int times = builder.mShowTimes;
      mSaveTipCountsKey = builder.mSaveTipCountsKey;

      if (builder.mSaveTipCountsKey == null
          || builder.mSaveTipCountsKey.length() == 0
          || getBubblePopupCount() < builder.mShowTimes) {
        createPopupWindow(builder);
      }
    }
  }

  public BubblePopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
    if (mPopupWindow != null) {
      mPopupWindow.showAsDropDown(anchor, xoff, yoff);

      if (mShowTimeLength != 0) {
        sendHideMessaged();
      }

      // The count is reread at show time before adding one, so instances sharing a key add to the
      // same total.
      if (mSaveTipCountsKey != null && mSaveTipCountsKey.length() > 0) {
        saveBubblePopupState(getBubblePopupCount() + 1);
      }
    }

    return this;
  }

  /**
   * Content priority: an explicit view first, then the default bubble layout when no layout id is
   * set, otherwise the layout inflated from mContentviewid.
   */
  public void createPopupWindow(Builder builder) {
    if (builder.mContentView != null) {
      mPopupView = builder.mContentView;
    } else if (builder.mContentviewid == 0) {
      mPopupView = LayoutInflater.from(builder.mContext).inflate(R.layout.bubble_popupwindow, null);

      mIvBackground = (ImageView) mPopupView.findViewById(R.id.k_iv_bubble_background);

      // Width and height are in dp and size only the background image, and only when both are
      // nonzero.
      if (builder.mWidth != 0 && builder.mHeight != 0) {

        int w = dip2px(builder.mContext, builder.mWidth);
        int h = dip2px(builder.mContext, builder.mHeight);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        mIvBackground.setLayoutParams(params);
      }

      if (builder.mBackimgRrawableId != 0) {
        mIvBackground.setImageDrawable(
            builder.mContext.getResources().getDrawable(builder.mBackimgRrawableId));
      }
    } else {
      mPopupView = LayoutInflater.from(builder.mContext).inflate(builder.mContentviewid, null);
    }


    // Measuring with unspecified specs gives the view its natural size before the popup wraps its
    // content.
    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    mPopupView.measure(spec, spec);

    // The last argument makes the window non-focusable, so the bubble does not take input focus
    // from the screen beneath it.
    mPopupWindow = new PopupWindow(mPopupView,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        false);

    Drawable transparentBg = builder.mContext.getResources().getDrawable(R.color.transparent);

    mPopupWindow.setBackgroundDrawable(transparentBg);

    mPopupWindow.setOutsideTouchable(builder.mOutsideDismiss);
  }

  /**
   * Pending timed hides are cancelled first. Dismissal is skipped when the current activity is
   * missing or finishing, and the window reference is then kept.
   */
  public void hideBubbleWindow() {
    if (mHandler != null) {
      mHandler.removeMessages(1001);
    }
    if (mPopupWindow != null && !isDestroy()) {

      try {
        mPopupWindow.dismiss();

        // After this, showAsDropDown on the same instance does nothing.
        mPopupWindow = null;
      } catch (Exception e) {
        mLog.e(e);
      }
    }
  }

  /**
   * Checks the application-wide current activity, not the activity the popup was created from; the
   * SDK check guards isDestroyed, which exists from API 17.
   */
  protected boolean isDestroy() {
    return getCurrentActivity() == null
        || getCurrentActivity().isFinishing()
        || (Build.VERSION.SDK_INT >= 17 && getCurrentActivity().isDestroyed());
  }

  private void sendHideMessaged() {
    if (mHandler != null) {
      // Example: a length of 5 posts message 1001 after 5000 ms.
      mHandler.sendEmptyMessageDelayed(1001, mShowTimeLength * 1000);
    }
  }

  /**
   * Adds 0.5 before truncating to round to the nearest pixel: 15 dp at density 2.75 gives 41.25 +
   * 0.5, which truncates to 41.
   */
  private int dip2px(Context context, float dipValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dipValue * scale + 0.5f);
  }

  private Activity getCurrentActivity() {
    return AcceleratorApplication.getInstance().getCurrentActivity();
  }

  /**
   * 获取气泡在SharedPreferences保存的显示次数
   */
  public int getBubblePopupCount() {

    if (getCurrentActivity() == null) {
      return 0;
    }

    return ApplicationHolder.getApplicationLike().getSharedPreferences("userId", 0).
        getInt(mSaveTipCountsKey, 0);
  }

  /**
   * 保存气泡显示次数状态
   */
  public void saveBubblePopupState(int count) {
    // Skipped when no activity is current, so that show goes uncounted; apply writes to disk in
    // the background.
    if (getCurrentActivity() != null) {
      SharedPreferences sp =
          ApplicationHolder.getApplicationLike().getSharedPreferences("userId", 0);
      SharedPreferences.Editor edit = sp.edit();
      edit.putInt(mSaveTipCountsKey, count);
      edit.apply();
    }
  }
}
