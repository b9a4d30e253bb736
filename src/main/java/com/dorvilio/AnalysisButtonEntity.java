/*
 * Click record with data type ACTION_CLI_POINT. The full constructor formats the click time and
 * duration as text, and getJsonObject adds the action, address and time keys to the common fields
 * from the base.
 */
package com.dorvilio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * 按钮使用频率统计
 */
public class AnalysisButtonEntity extends AnalysisBaseEntity{

    /**
     创建时间
     */

    public String dateTime;

    /**
     动作
     */

    public String actionId;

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

    public AnalysisButtonEntity(String actionId, long dateTime, String lastAddress, String currentAddress, long timeDuration) {
        this.actionId = actionId;
        this.dateTime = longToStr(dateTime, "yyyy-MM-dd HH:mm:ss");
        // A null or empty source page is stored as an empty string rather than null.
        this.lastAddress = (TextUtils.isEmpty(lastAddress))? "": lastAddress;
        this.currentAddress = currentAddress;
        // The duration goes through the same date formatter as the click time, printing only its
        // minute and second fields.
        this.timeDuration = longToStr(timeDuration, "mm:ss");
    }

    /**
     * Leaves the click fields null; the base constructor still fills the common ones.
     */
    public AnalysisButtonEntity() {
    }

    @Override
    public String getDataType() {
        return "ACTION_CLI_POINT";
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = super.getJsonObject();
        jsonObject.put("action_id", actionId);
        jsonObject.put("date_time", dateTime);
        jsonObject.put("last_address", lastAddress);
        jsonObject.put("current_address", currentAddress);
        jsonObject.put("time_duration", timeDuration);
        return jsonObject;

    }
}
