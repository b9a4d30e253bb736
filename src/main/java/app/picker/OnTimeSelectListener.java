/*
 * Callback for a selected time, given as a Date along with the View involved.
 */
package app.picker;

import android.view.View;

import java.util.Date;

//时间选中回调
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
