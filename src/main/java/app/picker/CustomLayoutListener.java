/*
 * Callback that is handed a View so that a custom layout can be set up.
 */
package app.picker;

import android.view.View;

//自定义布局监听
public interface CustomLayoutListener {
    void customLayout(View v);
}
