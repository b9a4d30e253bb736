package com.drabelio.zeta.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateFormatter {

    public static String currentTimeStamp(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return new SimpleDateFormat("yyMMddHHmmss").format(calendar.getTime());
    }

    public static String formatCurrentTime(String pattern){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
