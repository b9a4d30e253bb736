/*
 * Extends the shared contact entity with a display name, phone, email and a type code, and adds
 * mapping getters that return normalized strings for matching.
 */
package cn.midelor.bocbill.support.entity;

import android.text.TextUtils;

/**
 * 转账-最近联系人
 */
public class RecentlyContactEntity extends BaseContactEntity {
	/**
	 * 实际转账名字
	 */
	private String disCustName;
    /**
     * 实际转账手机号码
     */
	private String disPhoneNo;
    /**
     * 实际转账邮箱
     */
	private String disEmail;
    /**
     * 类型
     */
	private String type;

	public String getDisCustName() {
		return disCustName;
	}

	/**
	 * Null or empty gives ""; otherwise every space is removed, so "A B C" becomes "ABC".
	 */
	public String getDisCustNameMapping(){
		if(TextUtils.isEmpty(disCustName)) return "";
		return disCustName.replace(" ","");
	}

	public String getDisEmail() {
		return disEmail;
	}

	public String getDisPhoneNo() {
		return disPhoneNo;
	}

	public String getDisPhoneNoMapping(){
		if(TextUtils.isEmpty(disPhoneNo)) return "";
		return disPhoneNo.replace(" ","");
	}
	/**
	 * Uses the inherited getPhoneNo and removes spaces and hyphens, so "852 1234-5678" becomes
	 * "85212345678"; getDisPhoneNoMapping above removes only spaces.
	 */
	public String getPhoneNoMapping(){
		if(TextUtils.isEmpty(getPhoneNo())) return "";
		return getPhoneNo().replace(" ","").replace("-", "");
	}

	/**
	 * 0:手机号码 1：邮箱
	 */
	public String getType() {
		// A null or empty type is reported as "0", so callers always get a non-empty code.
		if(TextUtils.isEmpty(type)) return "0";
		return type;
	}

	@Override
	public boolean isEmail(){
		// Only the exact string "1" counts as email; null, empty or "0" give false, which matches
		// getType's default of "0".
		if(TextUtils.isEmpty(type)) return false;
		return TextUtils.equals(type, "1");
	}

	public void setDisCustName(String disCustName) {
		this.disCustName = disCustName;
	}

	public void setDisEmail(String disEmail) {
		this.disEmail = disEmail;
	}

	public void setDisPhoneNo(String disPhoneNo) {
		this.disPhoneNo = disPhoneNo;
	}

	public void setType(String type) {
		this.type = type;
	}
}
