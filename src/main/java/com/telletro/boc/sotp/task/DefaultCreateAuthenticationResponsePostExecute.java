/*
 * Interprets the result of the soft-token authentication call and routes it to the success or
 * error callback, notifying the FIDO SDK and updating the authenticator blacklist preference along
 * the way. A failed call notifies the SDK with the fixed code 1500 if it carries a body. Its error
 * codes 553–556 and 557–560 store "B" or "F", and may become a switch-to-SMS-OTP error. A
 * successful call is split on the body's FIDO response code, where only 1200 leads to
 * EncryptPreOtpTask processing and onSuccess.
 */
package com.telletro.boc.sotp.task;

import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

/**
 * Default post execute response for create authentication response operation.
 * 
 */
public class DefaultCreateAuthenticationResponsePostExecute implements
		IRelyingPartyTaskPostExecute<SoftTokenAuthenticationResponseResponse> {

	private ICreateAuthenticationResponseSuccess onSuccess;

	private IOperationErrorCallback onError;

	/**
	 * Compared case-insensitively with "F" only in the SMS-OTP switching branch; it is
	 * dereferenced there, so it must be set before such an error can arrive.
	 */
	private String authType;

	public String getAuthType() {
		return authType;
	}

	public IOperationErrorCallback getOnError() {
		return onError;
	}

	public ICreateAuthenticationResponseSuccess getOnSuccess() {
		return onSuccess;
	}

	@Override
	public void onPostExecute(
			RelyingPartyResponse<SoftTokenAuthenticationResponseResponse> response) {
		if (!response.isSuccessful()) {
			// Only a failed call that still carries a body notifies the SDK, using the fixed value
			// 1500 rather than a code from the server.
			if (response.getResponse() != null) {
				// Inform authenticator of error.
				FidoSdkManager.getFidoSdk().notifyUafResult(
						response.getResponse()
								.getFidoBioAuthenticationResponse(),
						(short) 1500);
			}

			// The blacklist updates sit inside this check, so with no error callback a 553–560
			// code leaves the preference unchanged.
			if (getOnError() != null) {
				if (response.getError().getCode() == 553
						|| response.getError().getCode() == 554
						|| response.getError().getCode() == 555
						|| response.getError().getCode() == 556) {
					AppPreferences.setBlackListAuthenticator("B");
				}

				if (response.getError().getCode() == 557
						|| response.getError().getCode() == 558
						|| response.getError().getCode() == 559
						|| response.getError().getCode() == 560) {
					AppPreferences.setBlackListAuthenticator("F");
				}

				// Example: code 555 with switching allowed and authType "B" stores "B", then
				// reports SWITCH_SMS_OTP_AUTH. The same code with authType "F", or with switching
				// disallowed, passes the server error on unchanged. Codes outside 553–560 always
				// go straight to onError.
				if ((response.getError().getCode() == 553
						|| response.getError().getCode() == 554
						|| response.getError().getCode() == 555
						|| response.getError().getCode() == 556
						|| response.getError().getCode() == 557
						|| response.getError().getCode() == 558
						|| response.getError().getCode() == 559 || response
						.getError().getCode() == 560)
						&& CustomAuthPasscodeFragment.isAllowSmsOtpAuthSwitching()) {
					if (!authType.equalsIgnoreCase("F")) {
						getOnError()
								.onError(
										com.telletro.boc.authapp.model.Error.SWITCH_SMS_OTP_AUTH);
					} else {
						getOnError().onError(response.getError());
					}
				} else {
					getOnError().onError(response.getError());
				}

			}
			return;
		}

		SoftTokenAuthenticationResponseResponse authResponse = response
				.getResponse();

		// A successful wrapper without a body is reported as SERVER_RESPONSE_NOT_FOUND instead of
		// being dereferenced.
		if (authResponse == null) {
			// Null response from the server.
			if (getOnError() != null) {
				getOnError()
						.onError(
								com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
			}
			return;
		}

		// Inform the authenticator of the result.
		FidoSdkManager.getFidoSdk().notifyUafResult(
				authResponse.getFidoBioAuthenticationResponse(),
				authResponse.getFidoBioResponseCode().shortValue());

		// The SDK has already been given this server code, for success and failure alike; the same
		// code now selects the branch, so getFidoBioResponseCode must not be null.
		int fidoBioResponseCode = authResponse.getFidoBioResponseCode().intValue();
		switch (fidoBioResponseCode) {
		case 1200:
			// Success continue with transaction.

			EncryptPreOtpTask encOTP = new EncryptPreOtpTask(
					authResponse.getEncOTP(), authResponse.getControlTS(),
					"OT_RSA_KEY");
			// An exception from process() is only printed, and the flow continues to onSuccess
			// either way.
			try {
				encOTP.process();
			}catch (Exception e){
				e.printStackTrace();
			}
			// The control value is replaced with the task's output only when that output is
			// non-null; otherwise the server's value is kept.
			if (encOTP.getControlTS() != null) {
				authResponse.setControlTS(new String(encOTP.getControlTS()));
			}


			if (getOnSuccess() != null) {
				getOnSuccess().onSuccess(authResponse);
			}
			break;
		// Any code other than 1200 becomes an Error carrying that code and the server's message.
		default:
			// Business error failure.
			if (getOnError() != null) {
				getOnError().onError(
						new com.telletro.boc.authapp.model.Error(
								fidoBioResponseCode, authResponse
										.getFidoBioResponseMsg()));
			}
			break;
		}

	}

	/**
	 * @param authType
	 *            the authType to set
	 */
	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setOnError(IOperationErrorCallback onError) {
		this.onError = onError;
	}

	public void setOnSuccess(
			ICreateAuthenticationResponseSuccess onAuthenticationResponseSuccess) {
		this.onSuccess = onAuthenticationResponseSuccess;
	}

	/**
	 * Callback to notify when the authentication response is successful.
	 * 
	 */
	public interface ICreateAuthenticationResponseSuccess {
		/**
		 * Invoked when the auth response was successful.
		 * 
		 * @param response
		 */
		public void onSuccess(
				SoftTokenAuthenticationResponseResponse response);
	}

}
