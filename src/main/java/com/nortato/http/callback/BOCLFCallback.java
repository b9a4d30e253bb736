/*
 * Callback base that turns request failures into one-button dialogs. The three flags set by
 * setShowDialog choose which kinds of failure show a dialog. BOCLFDialogUtils picks the standard
 * or the custom dialog style. Clicking the button calls the matching AfterClickDialog hook, which
 * is empty here for subclasses to override. onError treats SSL handshake and peer-verification
 * errors as certificate failures and every other error as a network problem. Parsing and success
 * handling are left as no-ops for subclasses.
 */
package com.nortato.http.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.nortato.okhttp.callback.Callback;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;
import okhttp3.Response;

public class BOCLFCallback<T> extends Callback<T> {

	private boolean certMatchFailDialog = false; //Whether to show a dialog when the certificate does not match
	private boolean certNonExistDialog = false; //Whether to show a dialog when the certificate does not exist
	private boolean nonConnectNetDialog = false; //Whether to show a dialog when there is no network connection
	private Context context;
	/**
	 * Starts true and is only ever set to false, in onError; nothing in this class resets it for
	 * the life of the instance.
	 */
	boolean isCertPinPassed = true;
	/**
	 * Public, starts true, and is cleared only when onError sees a certificate failure.
	 */
	public boolean isOtherError = true;
	
	public BOCLFCallback(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns null. Subclasses such as BOCLFBaseCallback override it to parse the body.
	 */
	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		return null;
	}

	@Override
	public void onResponse(T obj) {
		
	}

	@Override
	public void onError(Request request, Exception e) {
		// For example, an SSLHandshakeException sets the flag false, calls onCertMatchFail(e) and
		// clears isOtherError. A timeout or any other exception takes the network branch instead.
		if (e instanceof SSLHandshakeException) {
			isCertPinPassed = false;
		} else if (e instanceof SSLPeerUnverifiedException) {
			isCertPinPassed = false;
		}
		if (!isCertPinPassed) {
			onCertMatchFail(e);
			isOtherError = false;		
		} else {
			// The network dialog is shown directly here rather than through onNonConnectNet, so
			// overriding onNonConnectNet does not change what onError does.
			if (nonConnectNetDialog) {
				// Both dialog styles show the same text and call the same hook; only the listener
				// type differs.
				if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
					BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onNonConnectNetAfterDialog();
						}
					});
				} else {
					BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
						@Override
						public void onClick() {
							onNonConnectNetAfterDialog();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Shows the certificate-failed dialog only when certMatchFailDialog is set; e is not used. An
	 * override must call super to keep the dialog.
	 */
	public void onCertMatchFail(Exception e) {
		if (certMatchFailDialog) {
			if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
				BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.certs_failed, LangString.common_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCertMatchFailAfterClickDialog();
					}
				});
			} else {
				BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
					@Override
					public void onClick() {
						onCertMatchFailAfterClickDialog();
					}
				});
			}
		}
	}

	/**
	 * Not called from this class. It shows the certificate-missing dialog only when
	 * certNonExistDialog is set.
	 */
	public void onCertNonExist() {
		if (certNonExistDialog) {
			if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
				BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.cert_not_exist, LangString.common_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCertNonExistAfterClickDialog();
					}
				});
			} else {
				BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.cert_not_exist, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
					@Override
					public void onClick() {
						onCertNonExistAfterClickDialog();
					}
				});
			}
		}
	}

	/**
	 * Repeats the network branch of onError for callers that report the failure themselves; e is
	 * not used.
	 */
	public void onNonConnectNet(Exception e) {
		if (nonConnectNetDialog) {
			if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
				BOCLFDialogUtils.getInstance().showWithOneBtn(context, null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNonConnectNetAfterDialog();
					}
				});
			} else {
				BOCLFDialogUtils.getInstance().showMainDialogWithOne(context, null, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
					@Override
					public void onClick() {
						onNonConnectNetAfterDialog();
					}
				});
			}
		}
	}
	
	/**
	 * All three flags default to false, so unless this is called before a failure, no dialog
	 * appears and the AfterClickDialog hooks never run.
	 */
	public void setShowDialog(boolean certMatchFailDialog, boolean certNonExistDialog, boolean nonConnectNetDialog) {
		this.certMatchFailDialog = certMatchFailDialog;
		this.certNonExistDialog = certNonExistDialog;
		this.nonConnectNetDialog = nonConnectNetDialog;
	}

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
