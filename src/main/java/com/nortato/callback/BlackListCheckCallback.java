package com.nortato.callback;

import com.nortato.http.response.BlackListdataResp;

import okhttp3.Request;

/**
 * Listener for the blacklist check. Only onError and onResponse must be implemented; the other
 * hooks default to no-ops. The three flags start false, and this class shows no dialog itself; it
 * only stores them for the getters.
 */
public abstract class BlackListCheckCallback {
	
	private boolean certMatchFailDialog = false; //Whether to show a dialog when the certificate does not match
	private boolean certNonExistDialog = false; //Whether to show a dialog when the certificate does not exist
	private boolean nonConnectNetDialog = false; //Whether to show a dialog when there is no network connection
	
	public boolean isCertMatchFailDialog() {
		return certMatchFailDialog;
	}
	
	public boolean isCertNonExistDialog() {
		return certNonExistDialog;
	}
	
	public boolean isNonConnectNetDialog() {
		return nonConnectNetDialog;
	}
	
	/**
	 * Sets all three flags together; there is no setter for a single flag.
	 */
	public void setShowDialog(boolean certMatchFailDialog, boolean certNonExistDialog, boolean nonConnectNetDialog) {
		this.certMatchFailDialog = certMatchFailDialog;
		this.certNonExistDialog = certNonExistDialog;
		this.nonConnectNetDialog = nonConnectNetDialog;
	}
	
	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(BlackListdataResp blackListdataResp);
	
	public void onCertNonExist() {}

	public void onCertMatchFail(Exception e) {}

	public void onNonConnectNet(Exception e) {}
	
	/**
	 * Pop-up window at the client, click the button to perform further operations
	 */
	public void onCertNonExistAfterClickDialog() {};

	/**
	 * Pop-up window at the client, click the button to perform further operations
	 */
	public void onCertMatchFailAfterClickDialog() {};

	/**
	 * Pop-up window at the client, click the button to perform further operations
	 */
	public void onNonConnectNetAfterDialog() {};
	
}
