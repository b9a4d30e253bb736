/*
 * ProgressBar subclass that holds a Paint plus text and bar sizes and colours, with the sizes
 * converted from dp and sp into pixels for the current display.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class LabeledProgressBar extends ProgressBar {
  protected Paint paint = new Paint();

  protected int textSize;
  protected int textColor;

  protected int reachedBarHeight;
  protected int reachedBarColor;

  protected int unreachedBarHeight;
  protected int unreachedBarColor;

  public LabeledProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LabeledProgressBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Defaults
    this.textSize = spToPx(22);
    this.textColor = -1; // Color.WHITE
    dpToPx(10);
    this.reachedBarHeight = dpToPx(2);
    this.reachedBarColor = 0xFF9AC79C;
    this.unreachedBarHeight = dpToPx(2);
    this.unreachedBarColor = 0xFFD3D6DA;

    // applyDefaults runs after the defaults and only resets unreachedBarColor, so attrs changes
    // nothing. paint is set up afterwards so it gets the final text size and colour.
    applyDefaults(attrs);

    this.paint.setTextSize(textSize);
    this.paint.setColor(textColor);
  }

  private void applyDefaults(AttributeSet attrs) {
    this.unreachedBarColor = 0xFFD3D6DA;
  }

  /**
   * The int cast truncates, so 2 dp gives 3 at density 1.5 and 5 at density 2.625.
   */
  protected int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        getResources().getDisplayMetrics());
  }

  protected int spToPx(int sp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
        getResources().getDisplayMetrics());
  }
}
