/*
 * Wraps the about screen's layout in typed view references. inflate builds the layout from its
 * resource and passes the root to bind. bind finds each required child by id, hands the included
 * action bar to ActionbarLayoutBinding.bind, and then builds the binding. The first id that cannot
 * be found ends the lookups and is reported by name in a NullPointerException. Some views, such as
 * the icon and app name, are checked to exist but are not kept, so callers can reach only the
 * fields that are stored.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityAboutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionbarLayoutBinding actionbarLayout;

  @NonNull
  public final FrameLayout flLogUpdate;

  @NonNull
  public final FrameLayout flLogUploadAction;

  @NonNull
  public final FrameLayout flPrivacy;

  @NonNull
  public final FrameLayout flServiceTerms;

  @NonNull
  public final FrameLayout flVersionUpdate;

  @NonNull
  public final ProgressBar lpiUploadLog;

  @NonNull
  public final TextView tvUploadProgress;

  @NonNull
  public final TextView tvVersionCode;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Takes every view that bind looked up but keeps only the root and ten children; ivIcon,
   * rlLogVersionUpdate, tvAppName, tvForForReference and tvVersionUpdate are dropped once their
   * presence is confirmed.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull FrameLayout flLogUpdate,
      @NonNull FrameLayout flLogUploadAction, @NonNull FrameLayout flPrivacy,
      @NonNull FrameLayout flServiceTerms, @NonNull FrameLayout flVersionUpdate,
      @NonNull ImageView ivIcon, @NonNull ProgressBar lpiUploadLog,
      @NonNull RelativeLayout rlLogVersionUpdate, @NonNull TextView tvAppName,
      @NonNull TextView tvForForReference, @NonNull TextView tvUploadProgress,
      @NonNull TextView tvVersionCode, @NonNull TextView tvVersionName,
      @NonNull TextView tvVersionUpdate) {
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.flLogUpdate = flLogUpdate;
    this.flLogUploadAction = flLogUploadAction;
    this.flPrivacy = flPrivacy;
    this.flServiceTerms = flServiceTerms;
    this.flVersionUpdate = flVersionUpdate;
    this.lpiUploadLog = lpiUploadLog;
    this.tvUploadProgress = tvUploadProgress;
    this.tvVersionCode = tvVersionCode;
    this.tvVersionName = tvVersionName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must place it, for example as a content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the layout root itself is returned rather than the
    // parent, then adds it by hand. A non-null parent still supplies layout params. Passing
    // attachToParent true with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every failed lookup breaks out of this block while id still holds the id it was looking for,
    // so one error path reports whichever of the fifteen lookups failed first. Reaching the return
    // means all fifteen succeeded.
    missingId: {
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found. If one of its own children is
      // missing, that bind throws an error naming the child before any of the lookups below run.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.fl_log_update;
      FrameLayout flLogUpdate = ViewBindings.findChildViewById(rootView, id);
      if (flLogUpdate == null) {
        break missingId;
      }

      id = R.id.fl_log_upload_action;
      FrameLayout flLogUploadAction = ViewBindings.findChildViewById(rootView, id);
      if (flLogUploadAction == null) {
        break missingId;
      }

      id = R.id.fl_privacy;
      FrameLayout flPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (flPrivacy == null) {
        break missingId;
      }

      id = R.id.fl_service_terms;
      FrameLayout flServiceTerms = ViewBindings.findChildViewById(rootView, id);
      if (flServiceTerms == null) {
        break missingId;
      }

      id = R.id.fl_version_update;
      FrameLayout flVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (flVersionUpdate == null) {
        break missingId;
      }

      // Looked up only to check that the layout contains it; the constructor does not keep it.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lpi_upload_log;
      ProgressBar lpiUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (lpiUploadLog == null) {
        break missingId;
      }

      id = R.id.rl_log_version_update;
      RelativeLayout rlLogVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlLogVersionUpdate == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_for_for_reference;
      TextView tvForForReference = ViewBindings.findChildViewById(rootView, id);
      if (tvForForReference == null) {
        break missingId;
      }

      id = R.id.tv_upload_progress;
      TextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      id = R.id.tv_version_code;
      TextView tvVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionCode == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tv_version_update;
      TextView tvVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionUpdate == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, matching the type of getRoot.
      return new ActivityAboutBinding((RelativeLayout) rootView, binding_actionbarLayout,
          flLogUpdate, flLogUploadAction, flPrivacy, flServiceTerms, flVersionUpdate, ivIcon,
          lpiUploadLog, rlLogVersionUpdate, tvAppName, tvForForReference, tvUploadProgress,
          tvVersionCode, tvVersionName, tvVersionUpdate);
    }
    // getResourceName turns the numeric id into its full resource name for the message. An id
    // unknown to these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
