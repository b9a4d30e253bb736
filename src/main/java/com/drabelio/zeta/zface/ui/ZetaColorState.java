/*
 * Holds whether a color should be shown and the color string. The visibility can be given directly
 * or derived from the color.
 */
package com.drabelio.zeta.zface.ui;

import android.text.TextUtils;

public class ZetaColorState {
  public boolean needShow;
  public String color;
  public ZetaColorState(boolean needShow, String color) {
    this.needShow = needShow;
    this.color = color;
  }
  public ZetaColorState(String color) {
    // 如果color不为empty，说明要显示。否则，不显示。
    this.needShow = !TextUtils.isEmpty(color);
    this.color = color;
  }
}
