/*
 * Base for analytics records that become fastjson objects. The constructor fills the shared app
 * version, device id and record id from the activity held by MainView. getJsonObject writes those
 * fields together with the default app name and system fields. Each subclass supplies its data
 * type and appends its own keys after calling the super method. The static helpers turn
 * millisecond values into date strings or seconds text for the subclasses' fields.
 */
package com.dorvilio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import launchflow.BaseActivity;
import analytics.MainView;

/**
 * <p>
 * 数据统计可公用部分实体
 */
public abstract class AnalysisBaseEntity implements Serializable{

    /**
    数据类型
     */
    public abstract String getDataType();

    /**
    应用名称 定值
     */
    public String appName = "bocbill";

    /**
    应用版本
     */
    public String appVersion;

    /**
    设备id
     */
    public String deviceId;

    /**
    记录id
     */
    public String recordId;

    /**
    操作系统类型 定值 AOS
     */
    public String appSystem = "AOS";

    /**
    构造函数
     */
    public AnalysisBaseEntity() {
        // With no activity available, the three fields stay null and are written as null values by
        // getJsonObject.
        BaseActivity baseActivity = MainView.getInstance().getBaseActivity();
        if (baseActivity != null) {
            appVersion = baseActivity.getAppVersion();
            deviceId = baseActivity.getDeviceId();
            recordId = baseActivity.getRecordId();
        }
    }

    /**
    获取json
     */
    public JSONObject getJsonObject(){
        // Subclasses call this first and add their own keys to the returned object, so these keys
        // appear in every record.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dataType", getDataType());
        jsonObject.put("app_name", appName);
        jsonObject.put("app_system", appSystem);
        jsonObject.put("app_version", appVersion);
        jsonObject.put("device_id", deviceId);
        jsonObject.put("record_id", recordId);
        return jsonObject;
    }
    
    
    /**
     * 自定义格式时间装换
     *
     * @param date 日期
     * @param type 转换格式
     * @return String类型时间
     */

    public static String longToStr(long date, String type) {
        // Formats in the device's default time zone via longTocalendar. Locale.US keeps digits and
        // names in one form whatever the user's locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(type, Locale.US);

        return dateFormat.format(longTocalendar(date).getTime());
    }
    
    /**
     * long类型时间装换为String
     *
     * @param date 日期
     * @param type 转换格式
     * @return String类型时间
     */
    public static String longToStr(String date, String type) {
    	// Null or empty input gives an empty string. Any other text must parse as a long, or
    	// Long.valueOf throws NumberFormatException.
    	if (TextUtils.isEmpty(date)) {
			return "";
		}else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(type, Locale.US);
			return dateFormat.format(longTocalendar(Long.valueOf(date)).getTime());
		}
    }

    /**
     * long类型时间装换为calendar
     *
     * @param date 日期
     * @return calendar
     */
    public static Calendar longTocalendar(long date) {
        Date baseDate = new Date(date);
        Calendar ca = Calendar.getInstance();
        ca.setTime(baseDate);
        return ca;
    }

    /**
     * 毫秒转换为秒，保留三位小数
     */
    public static String longToSecond(long date) {
        // Example: 1500 ms gives 1.5, printed as "1.500"; Locale.US makes the decimal separator a
        // dot.
        double temp = (double) date / 1000;
        try {
            return String.format(Locale.US, "%.3f", temp);
        }catch (Exception e){
            return "";
        }

    }

}
