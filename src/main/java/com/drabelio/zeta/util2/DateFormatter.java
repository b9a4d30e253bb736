/*
 * Formats the current time in the Asia/Shanghai zone, either as a fixed twelve-digit yyMMddHHmmss
 * stamp or with a SimpleDateFormat pattern chosen by the caller.
 */
package com.drabelio.zeta.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateFormatter {

    public static String currentTimeStamp(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        // The formatter is given the calendar's zone explicitly; without it, SimpleDateFormat
        // would print in the device's default zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String formatCurrentTime(String pattern){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
