/*
 * A FrameLayout that holds camera preview children and resizes all of them together to one width
 * and height.
 */
package com.drabelio.zeta.zface.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ZetaCameraView extends FrameLayout {
  public ZetaCameraView(Context context) {
    super(context);
  }

  public void setSize(int layoutWidth, int layoutHeight) {
    // Only children attached at call time get the new size, so views added later keep their own
    // layout params. Each child gets a fresh FrameLayout.LayoutParams, which replaces any gravity
    // or margins it had.
    for (int i = 0; i < this.getChildCount(); i++) {
      View childView = this.getChildAt(i);
      childView.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
    }
  }
}
