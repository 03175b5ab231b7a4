/*
 * Wraps the language selection screen's layout in typed view references. inflate builds the layout
 * from its resource and passes the root to bind. bind finds the included action bar and eighteen
 * children by id, checking each one in turn. The first id that cannot be found ends the lookups
 * and is reported by name in a NullPointerException. Only the root, the action bar binding and the
 * six language frames are kept. The per-language selection images and labels are verified but not
 * stored, so callers cannot reach them through this binding.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityLanguageSetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionbarLayoutBinding actionbarLayout;

  /**
   * Six frames follow, one per language code in the ids: am, ar, bn, en, fa and ru. Each is found
   * by its own id, so adding a language means a new field, constructor parameter and lookup.
   */
  @NonNull
  public final FrameLayout flLanguageAm;

  @NonNull
  public final FrameLayout flLanguageAr;

  @NonNull
  public final FrameLayout flLanguageBn;

  @NonNull
  public final FrameLayout flLanguageEn;

  @NonNull
  public final FrameLayout flLanguageFa;

  @NonNull
  public final FrameLayout flLanguageRu;

  /**
   * Takes all nineteen looked-up views but stores only the action bar binding and the six frames.
   * The twelve ivSelect and tvLanguage views are dropped after bind has confirmed they exist.
   */
  private ActivityLanguageSetBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull FrameLayout flLanguageAm,
      @NonNull FrameLayout flLanguageAr, @NonNull FrameLayout flLanguageBn,
      @NonNull FrameLayout flLanguageEn, @NonNull FrameLayout flLanguageFa,
      @NonNull FrameLayout flLanguageRu, @NonNull ImageView ivSelectAm,
      @NonNull ImageView ivSelectAr, @NonNull ImageView ivSelectBn, @NonNull ImageView ivSelectEn,
      @NonNull ImageView ivSelectFa, @NonNull ImageView ivSelectRu, @NonNull TextView tvLanguageAm,
      @NonNull TextView tvLanguageAr, @NonNull TextView tvLanguageBn, @NonNull TextView tvLanguageEn,
      @NonNull TextView tvLanguageFa, @NonNull TextView tvLanguageRu) {
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.flLanguageAm = flLanguageAm;
    this.flLanguageAr = flLanguageAr;
    this.flLanguageBn = flLanguageBn;
    this.flLanguageEn = flLanguageEn;
    this.flLanguageFa = flLanguageFa;
    this.flLanguageRu = flLanguageRu;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the layout root itself is returned, then adds it by
    // hand when asked. Passing attachToParent true with a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_language_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every failed lookup breaks out of this block while id still holds the id being looked for,
    // so the single error path names exactly the first of the nineteen that was absent.
    missingId: {
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found, so a missing back image or title
      // there throws from ActionbarLayoutBinding before any language view is checked.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.fl_language_am;
      FrameLayout flLanguageAm = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageAm == null) {
        break missingId;
      }

      id = R.id.fl_language_ar;
      FrameLayout flLanguageAr = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageAr == null) {
        break missingId;
      }

      id = R.id.fl_language_bn;
      FrameLayout flLanguageBn = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageBn == null) {
        break missingId;
      }

      id = R.id.fl_language_en;
      FrameLayout flLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageEn == null) {
        break missingId;
      }

      id = R.id.fl_language_fa;
      FrameLayout flLanguageFa = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageFa == null) {
        break missingId;
      }

      id = R.id.fl_language_ru;
      FrameLayout flLanguageRu = ViewBindings.findChildViewById(rootView, id);
      if (flLanguageRu == null) {
        break missingId;
      }

      // The six selection images are looked up in the same am to ru order as the frames, and only
      // their presence is checked.
      id = R.id.iv_select_am;
      ImageView ivSelectAm = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAm == null) {
        break missingId;
      }

      id = R.id.iv_select_ar;
      ImageView ivSelectAr = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAr == null) {
        break missingId;
      }

      id = R.id.iv_select_bn;
      ImageView ivSelectBn = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectBn == null) {
        break missingId;
      }

      id = R.id.iv_select_en;
      ImageView ivSelectEn = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectEn == null) {
        break missingId;
      }

      id = R.id.iv_select_fa;
      ImageView ivSelectFa = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectFa == null) {
        break missingId;
      }

      id = R.id.iv_select_ru;
      ImageView ivSelectRu = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectRu == null) {
        break missingId;
      }

      // The six labels, likewise, are checked for presence here and are not kept by the
      // constructor.
      id = R.id.tv_language_am;
      TextView tvLanguageAm = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageAm == null) {
        break missingId;
      }

      id = R.id.tv_language_ar;
      TextView tvLanguageAr = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageAr == null) {
        break missingId;
      }

      id = R.id.tv_language_bn;
      TextView tvLanguageBn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageBn == null) {
        break missingId;
      }

      id = R.id.tv_language_en;
      TextView tvLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageEn == null) {
        break missingId;
      }

      id = R.id.tv_language_fa;
      TextView tvLanguageFa = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageFa == null) {
        break missingId;
      }

      id = R.id.tv_language_ru;
      TextView tvLanguageRu = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageRu == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching the type of getRoot; another
      // root type throws ClassCastException.
      return new ActivityLanguageSetBinding((LinearLayout) rootView, binding_actionbarLayout,
          flLanguageAm, flLanguageAr, flLanguageBn, flLanguageEn, flLanguageFa, flLanguageRu,
          ivSelectAm, ivSelectAr, ivSelectBn, ivSelectEn, ivSelectFa, ivSelectRu, tvLanguageAm,
          tvLanguageAr, tvLanguageBn, tvLanguageEn, tvLanguageFa, tvLanguageRu);
    }
    // getResourceName turns the numeric id into its full resource name for the message. An id
    // unknown to these resources makes it throw Resources.NotFoundException before the
    // NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
