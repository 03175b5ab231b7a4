/*
 * Abstract data binding base for the launch activity layout, exposing its five buttons and three
 * containers as final fields. The generated subclass resolves the views from the layout and passes
 * them to the constructor, which stores each of them once.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLaunchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btn1;

  @NonNull
  public final ImageView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final ImageView btn4;

  @NonNull
  public final ImageView btn5;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flContainerTeleOther;

  @NonNull
  public final LinearLayout llContainerMain;

  /**
   * The parameter order must match the order in which the subclass casts its bindings array
   * entries. Swapping two parameters of the same type would still compile but would bind the wrong
   * view.
   */
  protected ActivityLaunchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btn1, ImageView btn2, TextView btn3, ImageView btn4, ImageView btn5,
      FrameLayout flContainer, FrameLayout flContainerTeleOther, LinearLayout llBottomBar,
      LinearLayout llContainerMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.flContainer = flContainer;
    this.flContainerTeleOther = flContainerTeleOther;
    this.llContainerMain = llContainerMain;
  }
}
