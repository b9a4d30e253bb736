/*
 * Holds system-wide timing settings received as strings and converts them into usable values when
 * read. The two int getters parse their field and fall back to a default from AppConfigManager
 * when the text is empty or not an integer. The pass-code getter parses a decimal and returns
 * display text. The raw strings are kept as given, so every get call parses them again.
 */
package cn.midelor.bocbill.support.entity;

import android.text.TextUtils;

import config.AppConfigManager;

public class SystemInitEntity extends BaseEntity
{

    /**
     * otp交易重发间隔
     */
    String otpIntervalTime;

    /**
     * idvExpireTime  // 註冊連結有效期
     */
    String idvExpireTime;
    String passCodeExpireTime;

    /**
     * The two-argument form leaves passCodeExpireTime null, so getPassCodeExpireTime returns "90".
     */
    public SystemInitEntity(String otp, String req) {
        this.otpIntervalTime = otp;
        this.idvExpireTime = req;
    }

    public SystemInitEntity(String otp, String req, String tpwd) {
        this.otpIntervalTime = otp;
        this.idvExpireTime = req;
        this.passCodeExpireTime = tpwd;
    }
    /**
     * Parses idvExpireTime: "30" gives 30, while null, "" or "3.5" give the parsed value of
     * AppConfigManager.DEFAULT_IDV_EXPIRE_TIME, because parseInt rejects decimals.
     */
    public int getIdvExpireTime()
    {
        int requestRegexTime;
        if (!TextUtils.isEmpty(idvExpireTime))
        {

            try
            {
                requestRegexTime= Integer.parseInt(idvExpireTime);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                requestRegexTime=Integer.parseInt(AppConfigManager.DEFAULT_IDV_EXPIRE_TIME);
            }
        }
        else
        {
            requestRegexTime=Integer.parseInt(AppConfigManager.DEFAULT_IDV_EXPIRE_TIME);
        }
        return requestRegexTime;
    }

    /**
     * Uses the same parse-or-default scheme as getIdvExpireTime, with DEFAULT_OTP_INTERVAL_TIME as
     * the fallback.
     */
    public int getOtpIntervalTime()
    {
        int otpIntervalTime;
        if (!TextUtils.isEmpty(this.otpIntervalTime))
        {

            try
            {
                otpIntervalTime= Integer.parseInt(this.otpIntervalTime);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                otpIntervalTime=Integer.parseInt(AppConfigManager.DEFAULT_OTP_INTERVAL_TIME);
            }
        }
        else
        {
            otpIntervalTime=Integer.parseInt(AppConfigManager.DEFAULT_OTP_INTERVAL_TIME);
        }
        return otpIntervalTime;
    }

    /**
     * Formats to one decimal place and strips ".0". For example, "5" becomes "5.0" and then "5",
     * "2.5" stays "2.5", and "1.96" rounds to "2.0" and then "2".
     */
    public String getPassCodeExpireTime() {
        if (!TextUtils.isEmpty(passCodeExpireTime))
        {
            try
            {
                double time = Double.parseDouble(passCodeExpireTime);

                // values below 0.1 fall back to the default of 90
                return time < 0.1 ? "90" : String.format("%.1f", time).replace(".0", "");
            }catch (NumberFormatException ex)
            {
            }


            // Reached only when the text is present but not a number, such as "abc". That case
            // yields an empty string rather than the default.
            return "";
        }
        else
        {
            // Null or empty input returns the default "90".
            return "90";
        }
    }

    public void setIdvExpireTime(String idvExpireTime) {
        this.idvExpireTime = idvExpireTime;
    }

    public void setOtpIntervalTime(String otpIntervalTime) {
        this.otpIntervalTime = otpIntervalTime;
    }

    public void setPassCodeExpireTime(String passCodeExpireTime) {
        this.passCodeExpireTime = passCodeExpireTime;
    }
}
