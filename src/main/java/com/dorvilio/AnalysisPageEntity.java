/*
 * Page-change record with data type PA_REG_FLOW_POINT. It is built either by the full constructor
 * or by the no-argument one plus the two setters. Both paths format the time as yyyy-MM-dd
 * HH:mm:ss and the duration as seconds with three decimals.
 */
package com.dorvilio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * 页面跳转统计
 */
public class AnalysisPageEntity extends AnalysisBaseEntity{

    /**
     创建时间
     */
    public String dateTime;

    /**
     来源页面代码
     */

    public String lastAddress;

    /**
     当前页面点
     */
    public String currentAddress;

    /**
     时间间隔
     */
    public String timeDuration;

    /**
     * Record fields stay null until set; the base constructor still fills the common fields.
     */
    public AnalysisPageEntity() {
    }



    @Override
    public String getDataType() {
        return "PA_REG_FLOW_POINT";
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = super.getJsonObject();
        jsonObject.put("date_time", dateTime);
        jsonObject.put("last_address", lastAddress);
        jsonObject.put("current_address", currentAddress);
        jsonObject.put("time_duration", timeDuration);
        return jsonObject;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = longToStr(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public void setTimeDuration(long timeDuration) {
        // Example: 2500 ms becomes "2.500".
        this.timeDuration = longToSecond(timeDuration);
    }

    public AnalysisPageEntity(long dateTime, String lastAddress, String currentAddress, long timeDuration) {
        this.dateTime = longToStr(dateTime, "yyyy-MM-dd HH:mm:ss");
        // A null or empty source page is stored as an empty string.
        this.lastAddress = (TextUtils.isEmpty(lastAddress))? "": lastAddress;
        this.currentAddress = currentAddress;
        this.timeDuration = longToSecond(timeDuration);
    }
}
