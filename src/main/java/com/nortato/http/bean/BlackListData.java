/*
 * Holds the blacklist check result as a single string flag, with a getter, a setter and toString.
 */
package com.nortato.http.bean;

/**
 * 黑名单Result
 *
 */
public class BlackListData {
	private String isBlacklist; //是否黑名单

	public String getIsBlacklist() {
		return isBlacklist;
	}

	public void setIsBlacklist(String isBlacklist) {
		this.isBlacklist = isBlacklist;
	}

	@Override
	public String toString() {
		return "BlackListData [isBlacklist=" + isBlacklist + "]";
	}


	
}
