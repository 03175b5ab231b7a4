/*
 * Gives the profile editor's views to callers as final fields, set once by the generated
 * subclass's constructor: the title bar, the avatar and its edit label, and title and value texts
 * for name, username and bio.
 */
package com.mirato.tg.personal_space.databinding;

import android.view.View;
import android.widget.TextView;
import com.vv51.base.ui.titlebar.TitleBar;
import com.vv51.imageloader.ImageContentView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the profile editor layout (fragment_update_profile). Each field is the view with the matching id in that
 * layout.
 */
public abstract class FragmentUpdateProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView bioTitleTv;

  @NonNull
  public final TextView bioTv;

  @NonNull
  public final TextView editAvatarTv;

  @NonNull
  public final ImageContentView imageIv;

  @NonNull
  public final TextView nameTitleTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView usernameTitleTv;

  @NonNull
  public final TextView usernameTv;

  /**
   * Parameters run in alphabetical field order, which the subclass must match when it casts each
   * mapped slot; the subclass passes _localFieldCount as 0 because nothing is observed.
   */
  protected FragmentUpdateProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bioTitleTv, TextView bioTv, TextView editAvatarTv, ImageContentView imageIv, TextView nameTitleTv, TextView nameTv, TitleBar titleBar, TextView usernameTitleTv, TextView usernameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bioTitleTv = bioTitleTv;
    this.bioTv = bioTv;
    this.editAvatarTv = editAvatarTv;
    this.imageIv = imageIv;
    this.nameTitleTv = nameTitleTv;
    this.nameTv = nameTv;
    this.titleBar = titleBar;
    this.usernameTitleTv = usernameTitleTv;
    this.usernameTv = usernameTv;
  }
}
