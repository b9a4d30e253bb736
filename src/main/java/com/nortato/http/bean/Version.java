/*
 * Holds the version check result: whether an update is needed and the address of the update. Both
 * are kept as plain strings, with accessors and toString.
 */
package com.nortato.http.bean;

/**
 * 版本更新Result
 * 
 */
public class Version {
	/** 是否需要更新 **/
	private String isUpdate;
	/** URL：更新app的地址 **/
	private String updateUrl;

	public String getIsUpdate() {
		return isUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	@Override
	public String toString() {
		return "Version [isUpdate=" + isUpdate + ", updateUrl=" + updateUrl
				+ "]";
	}

}
