package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityTestBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text view found under tv_version; set only once all eleven lookups in bind have succeeded.
   */
  @NonNull
  public final TextView tvVersion;

  /**
   * Text view found under tv_version_json; like tvVersion, never null once the object exists.
   */
  @NonNull
  public final TextView tvVersionJson;

  /**
   * Receives every view bind found, in lookup order; of these it stores the root, tvVersion and
   * tvVersionJson.
   */
  private ActivityTestBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull Button btnTestBannerAd,
      @NonNull Button btnTestDomain, @NonNull Button btnTestInterAd, @NonNull Button btnTestNativeAd,
      @NonNull Button btnTestRewardAd, @NonNull Button btnTestSplashAd,
      @NonNull FrameLayout flAdContent, @NonNull TextView tvTestDomain,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionJson) {
    this.rootView = rootView;
    this.tvVersion = tvVersion;
    this.tvVersionJson = tvVersionJson;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached and then added by hand; attachToParent true needs a non-null
   * parent, because addView is called on it.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The order of these checks fixes which id is reported: with both btn_test_domain and
      // tv_version absent, the exception names btn_test_domain and later ids are never looked up.
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // The found view is wrapped by ActionbarLayoutBinding.bind, which builds the included
      // layout's own field object.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.btn_test_banner_ad;
      // A view of another class under this id throws ClassCastException at this assignment rather
      // than breaking out of the block.
      Button btnTestBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestBannerAd == null) {
        break missingId;
      }

      id = R.id.btn_test_domain;
      Button btnTestDomain = ViewBindings.findChildViewById(rootView, id);
      if (btnTestDomain == null) {
        break missingId;
      }

      id = R.id.btn_test_inter_ad;
      Button btnTestInterAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestInterAd == null) {
        break missingId;
      }

      id = R.id.btn_test_native_ad;
      Button btnTestNativeAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNativeAd == null) {
        break missingId;
      }

      id = R.id.btn_test_reward_ad;
      Button btnTestRewardAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRewardAd == null) {
        break missingId;
      }

      id = R.id.btn_test_splash_ad;
      Button btnTestSplashAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestSplashAd == null) {
        break missingId;
      }

      id = R.id.fl_ad_content;
      FrameLayout flAdContent = ViewBindings.findChildViewById(rootView, id);
      if (flAdContent == null) {
        break missingId;
      }

      id = R.id.tv_test_domain;
      TextView tvTestDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvTestDomain == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_json;
      TextView tvVersionJson = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionJson == null) {
        break missingId;
      }

      // Casting here throws ClassCastException if the inflated root is not a LinearLayout.
      return new ActivityTestBinding((LinearLayout) rootView, binding_actionbarLayout,
          btnTestBannerAd, btnTestDomain, btnTestInterAd, btnTestNativeAd, btnTestRewardAd,
          btnTestSplashAd, flAdContent, tvTestDomain, tvVersion, tvVersionJson);
    }
    // getResourceName turns the numeric id left by the failed check into a package:id/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
