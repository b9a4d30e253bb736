/*
 * Base for passcode capture screens: subclasses supply createView and call enrol, reenrol or
 * verifyPasscode. For STANDARD enrolment and for local verification (any type but ADOS), the
 * passcode is checked on the device against an scrypt salt-and-key record under "daon.passcode2",
 * or against a value under "daon.passcode" compared directly. Other enrolments, ADOS verification
 * and all reenrolment build SRP request data and hand it to the server via the setVerificationData
 * methods. isResultValid later checks the server reply with the same SrpClient, so srpClient must
 * stay set until the result arrives.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;
import java.util.Arrays;

import util.PasscodeCounterStore;
import app.security.SecurityStoreHelper;
import srp.SrpClient;
import srp.SrpClientFactory;

public abstract class PasscodeFragment extends CaptureFragment {

	/**
	 * NO_MATCH's ordinal (2) is sent as errorCode, so reordering the constants changes that
	 * reported number.
	 */
	public static enum MatchResult {
		MATCH_ON_SERVER,
		EMPTY_PASSCODE,
		NO_MATCH,
		MATCH,
		MATCH_FAILED
	}

    /**
     * Replaced on each SRP request and kept for isResultValid; it stays null on the local paths,
     * which skips the server-proof check.
     */
    private SrpClient srpClient;
    private MainPresenterImpl callback;
    private Delay delay = Delay.DEFAULT;

    /**
     * A fresh 64-byte random salt means the same passcode gives a different stored value each
     * time. The record is 96 bytes, salt in 0-63 and key in 64-95, Base64-encoded.
     */
    private void storePasscode(String passcode) throws Exception {
        byte[] salt = new byte[64];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);

		// These parameters must equal those in matchesStoredPasscode, or stored passcodes can
		// never match.
		int N = 64; // Must be a power of 2 greater than 1
		int r = 4;
		int p = 1;
		int dkLen = 32; // 32 octets == 256 bits

		// getBytes() uses the platform default charset, as does the matching call in
		// matchesStoredPasscode.
		byte[] derived = SCrypt.scrypt(passcode.getBytes(), salt, N, r, p, dkLen);

        // Stored value is the 64-byte salt followed by the derived key
        byte[] derivedValue = new byte[64 + dkLen];
        System.arraycopy(salt, 0, derivedValue, 0, 64);
        System.arraycopy(derived, 0, derivedValue, 64, dkLen);
        SecurityStoreHelper.getForUser(getContext(), getExtraId()).writeValue("daon.passcode2", Base64.encodeToString(derivedValue, Base64.DEFAULT));
    }

    private MatchResult checkPasscode(String passcode) throws Exception {
        // Null or empty input returns before any store or server is touched, and nothing is
        // reported.
        if (passcode == null || passcode.length() == 0) {
            return MatchResult.EMPTY_PASSCODE;
        }
        // ADOS sends the passcode to the server and returns MATCH_ON_SERVER, since the real result
        // arrives later. Other types compare locally: a match clears the attempt counter, a miss
        // reports an attempt with errorCode 2.
        if (getType() == Authenticator.Type.ADOS) {
        	showVerifyProgress();
            srpClient = SrpClientFactory.create(getExtraId());
            byte[] tempData = srpClient.createRequestData(passcode, getExtensions(), false);
            setVerificationDataWithDelay(tempData, getVerifyCompleteString(), getVerifyFailedString(), getDelay());
            return MatchResult.MATCH_ON_SERVER;
        } else {
            boolean result = matchesStoredPasscode(passcode);
            if (result) {
                // This key equals getAttemptKey, so a correct passcode resets the failed-attempt
                // count.
                PasscodeCounterStore.clear(getContext(), "PREFS_DAON_PasscodeCounter");
                runVerificationWithDelay(getVerifyCompleteString(), getVerifyFailedString(), getDelay());
                return MatchResult.MATCH;
            } else {
            	Bundle results = new Bundle();
            	results.putInt("errorCode", MatchResult.NO_MATCH.ordinal());
                processAttemptWithDelay(results, getDelay());
                return MatchResult.NO_MATCH;
            }
        }
    }

    /**
     * Direct equality against "daon.passcode" is tried first, then the derived record: its first
     * 64 bytes are the salt and the next 32 the key, which is re-derived from the input and
     * compared with Arrays.equals. With neither record present the result is false; a record
     * shorter than 96 bytes makes arraycopy throw, which verifyPasscode turns into MATCH_FAILED.
     */
    private boolean matchesStoredPasscode(String passcode) throws Exception {
        String existingPasscode = SecurityStoreHelper.getForUser(getContext(), getExtraId()).readValue("daon.passcode");
        if (existingPasscode != null && passcode.equals(existingPasscode)) {
            return true;
        }
        String derivedPasscode = SecurityStoreHelper.getForUser(getContext(), getExtraId()).readValue("daon.passcode2");
        if (derivedPasscode != null) {
            byte[] derivedValue = Base64.decode(derivedPasscode, Base64.DEFAULT);
            byte[] salt = new byte[64];
            byte[] derived = new byte[32]; //dkLen
            System.arraycopy(derivedValue, 0, salt, 0, 64);
            System.arraycopy(derivedValue, 64, derived, 0, 32);
            int N = 64;
            int r = 4;
            int p = 1;
            int dkLen = 32;
            byte[] newDerived = SCrypt.scrypt(passcode.getBytes(), salt, N, r, p, dkLen);
            return (Arrays.equals(derived, newDerived));
        }
        return false;
    }

    private void enrolPasscode(String settingPasscode) throws Exception {
        if (getType() == Authenticator.Type.STANDARD) {
            storePasscode(settingPasscode);
            runVerificationWithDelay(getEnrollCompleteString(), getEnrollFailedString(), getDelay());
        } else {
            srpClient = SrpClientFactory.create(getExtraId());
            // The third argument is true on enrolment paths and false on verification paths.
            setVerificationDataWithDelay(srpClient.createRequestData(settingPasscode, getExtensions(), true), getEnrollCompleteString(), getEnrollFailedString(), getDelay());
        }
    }

    /**
     * The current passcode goes as verification data and the new one as enrolment data in a single
     * request. STANDARD throws, which reenrol reports as failure 2002.
     */
    private void reenrolPasscode(String passcode, String settingPasscode) throws Exception {
        if (getType() == Authenticator.Type.STANDARD) {
            throw new UnsupportedOperationException("Standard authenticator does not support verify and reenrol");
        }
        srpClient = SrpClientFactory.create(getExtraId());
        byte[] tempData = srpClient.createRequestData(passcode, getExtensions(), false);
        setVerificationDataWithIvAndDelay(srpClient.createRequestData(settingPasscode, getExtensions(), true), tempData, getEnrollCompleteString(), getEnrollFailedString(), getDelay());
    }

    protected int getVerifyCompleteString() {
        return R.string.passcode_verify_complete;
    }

    protected int getVerifyFailedString() {
        return R.string.passcode_verify_failed;
    }

    public Delay getDelay() {
        return delay;
    }

    protected MainPresenterImpl getCallback() {
        return callback;
    }

    protected int getEnrollCompleteString() {
        return R.string.passcode_enroll_complete;
    }

    protected int getEnrollFailedString() {
        return R.string.passcode_enroll_failed;
    }

    protected void initCallback() {
        setCallback(new OtpDialogBuilder(this));
    }

    /**
     * true only means no exception was thrown while starting enrolment; the outcome arrives later.
     */
    protected boolean enrol(String settingPasscode) {
        try {
        	showEnrollProgress();
            enrolPasscode(settingPasscode);
        } catch (Exception ex) {
        	showExceptionMessage(ex, getEnrollFailedString());
        	reportFailureWithDelay(2002, ex.getLocalizedMessage(), getDelay());
            return false;
        }
        return true;
    }

    /**
     * Any exception is reported as 2001 and mapped to MATCH_FAILED.
     */
    protected MatchResult verifyPasscode(String passcode) {
        try {
            return checkPasscode(passcode);
        } catch (Exception ex) {
        	showExceptionMessage(ex, getVerifyFailedString());
        	reportFailureWithDelay(2001, ex.getLocalizedMessage(), getDelay());
            return MatchResult.MATCH_FAILED;
        }
    }

    protected void showVerifyProgress() {
    	showMessage(R.string.passcode_verify, false);
    }
    
    protected void showEnrollProgress() {
    	showMessage(R.string.passcode_enroll, false);
    }

    protected void setCallback(MainPresenterImpl callback) {
        this.callback = callback;
    }

    protected boolean reenrol(String passcode, String settingPasscode) {
        try {
        	showEnrollProgress();
            reenrolPasscode(passcode, settingPasscode);
        } catch (Exception ex) {
        	showExceptionMessage(ex, getEnrollFailedString());
        	reportFailureWithDelay(2002, ex.getLocalizedMessage(), getDelay());
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The callback is set before createView so subclass views can use getCallback().
        initCallback();
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isResultValid(Bundle resultBundle) {
        // With an SRP client, a failed server proof sets authStatusCode to 1004 and rejects the
        // result; without one every result is accepted.
        boolean ongoingTransaction = true;
        if (srpClient != null) {
            if (!srpClient.verifyServerResponse(getExtensions(), resultBundle)) {
                ongoingTransaction = false;
                resultBundle.putString("authStatusCode", "1004");
                android.util.Log.e("DAON", "SRP passcode mutual authentication failed");
            }
        }
        return ongoingTransaction;
    }

    @Override
    protected String getAttemptKey() {
        return "PREFS_DAON_PasscodeCounter";
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
