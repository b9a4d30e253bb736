package cn.midelor.bocbill.support.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.picker.OnTimeSelectListener;

/**
 * 日期 / 年月选择对话框，选中后回调 OnTimeSelectListener（View 参数为 null）
 */
public class TimePickerDialogUtils {

    private TimePickerDialogUtils() {
    }

    /**
     * 选择日期
     *
     * @param selected 初始选中日期
     * @param start    可选的最早日期
     * @param end      可选的最晚日期
     */
    public static void showTimePicker(Context context, Calendar selected, Calendar start, Calendar end,
                                      final OnTimeSelectListener listener) {
        Calendar initial = clamp(selected, start, end);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onTimeSelect(picked.getTime(), null);
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(startOfDay(start).getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(endOfDay(end).getTimeInMillis());
        }
        dialog.show();
    }

    /**
     * 选择年月，回调该月 1 日
     */
    public static void showMonthPicker(Context context, Calendar selected, final Calendar start, final Calendar end,
                                       final OnTimeSelectListener listener) {
        Calendar initial = clamp(selected, start, end);
        final Calendar min = start != null ? start : initial;
        final Calendar max = end != null ? end : initial;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = new NumberPicker(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        yearPicker.setMinValue(min.get(Calendar.YEAR));
        yearPicker.setMaxValue(max.get(Calendar.YEAR));
        yearPicker.setValue(initial.get(Calendar.YEAR));
        final String[] monthNames = new DateFormatSymbols().getShortMonths();
        updateMonthRange(monthPicker, monthNames, yearPicker.getValue(), min, max);
        monthPicker.setValue(initial.get(Calendar.MONTH));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange(monthPicker, monthNames, newVal, min, max);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(yearPicker, params);
        layout.addView(monthPicker, params);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(yearPicker.getValue(), monthPicker.getValue(), 1);
                        if (listener != null) {
                            listener.onTimeSelect(picked.getTime(), null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void updateMonthRange(NumberPicker monthPicker, String[] monthNames, int year, Calendar min, Calendar max) {
        int first = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : Calendar.JANUARY;
        int last = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : Calendar.DECEMBER;
        int value = Math.min(Math.max(monthPicker.getValue(), first), last);
        // 先清掉显示值再改范围，避免数组长度与范围不一致
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(first);
        monthPicker.setMaxValue(last);
        String[] shown = new String[last - first + 1];
        for (int m = first; m <= last; m++) {
            shown[m - first] = monthNames[m];
        }
        monthPicker.setDisplayedValues(shown);
        monthPicker.setValue(value);
    }

    private static Calendar clamp(Calendar selected, Calendar start, Calendar end) {
        Calendar value = (Calendar) (selected != null ? selected : Calendar.getInstance()).clone();
        if (start != null && value.before(start)) {
            value = (Calendar) start.clone();
        }
        if (end != null && value.after(end)) {
            value = (Calendar) end.clone();
        }
        return value;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar endOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day;
    }
}
