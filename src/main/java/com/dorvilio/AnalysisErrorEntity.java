/*
 * Error record with data type PA_REG_ERR_POINT. The constructor stores the error code, message and
 * page and formats the time as yyyy-MM-dd HH:mm:ss; getJsonObject appends these four keys to the
 * base fields.
 */
package com.dorvilio;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * 错误统计
 */
public class AnalysisErrorEntity extends AnalysisBaseEntity{

    /**
     创建时间
     */
    public String dateTime;

    /**
     错误码
     */
    public String errorCode;

    /**
     错误信息
     */
    public String errorMsg;

    /**
     当前页面点
     */
    public String currentAddress;


    public AnalysisErrorEntity(long dateTime, String errorCode, String errorMsg, String currentAddress) {
        this.dateTime = longToStr(dateTime, "yyyy-MM-dd HH:mm:ss");
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.currentAddress = currentAddress;
    }

    /**
     * Used when fields are set directly; all four error fields start as null, while the base
     * constructor still fills the common fields.
     */
    public AnalysisErrorEntity() {
    }

    @Override
    public String getDataType() {
        return "PA_REG_ERR_POINT";
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = super.getJsonObject();
        jsonObject.put("date_time", dateTime);
        jsonObject.put("error_msg", errorMsg);
        jsonObject.put("error_code", errorCode);
        jsonObject.put("current_address", currentAddress);
        return jsonObject;
    }
}
