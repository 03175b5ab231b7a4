/*
 * A View that only carries a tab's text, icon and custom layout id, in package-private fields that
 * this package reads.
 */
package com.vv51.base.selfview.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class TabItem extends View {
  CharSequence mText;
  Drawable mIcon;
  int mCustomLayout;

  public TabItem(Context context) {
    super(context);
  }
}
