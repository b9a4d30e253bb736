/*
 * Verifies a drawn pattern against the current user's secure store during authentication. A
 * PatternCollect view is built from the extension bundle and started in authenticate mode on
 * activation, with this fragment acting as both its callback and its result listener. Each result
 * resets or advances the attempt counter under the key returned by getAttemptKey, and storing a
 * pattern is refused.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.pattern.PatternCallback;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.qualevik.sdk.authenticator.pattern.PatternConfig;
import com.lambdaworks.crypto.SCrypt;

import app.security.SecurityStoreHelper;
import util.PasscodeCounterStore;

import java.util.Arrays;

public class AuthenticatePatternFragment extends CaptureFragment
        implements PatternCallback, PatternCollect.Listener {

    private PatternCollect patternView;
    private PatternConfig patternParams = new PatternConfig();
    /**
     * Never reassigned in this class, so every delayed step uses Delay.DEFAULT.
     */
    private Delay delay = Delay.DEFAULT;

    // Accepts either the stored pattern or its salted scrypt hash
    private boolean validatePattern(String pattern) {
        // Checks the plain stored value first. Otherwise it decodes the second entry as 64 salt
        // bytes followed by 32 hash bytes and compares the hash with scrypt of the pattern (N 64,
        // r 4, p 1, 32-byte output). Any exception, including a decoded value shorter than 96
        // bytes, shows a snackbar and counts as no match.
        try {
            String value = SecurityStoreHelper.getForUser(getContext(), getExtraId()).readValue("daon.pattern");
            if (value != null && value.equals(pattern)) {
                return true;
            }

            String saltedHashedIndex2 = SecurityStoreHelper.getForUser(getContext(), getExtraId()).readValue("daon.pattern2");
            if (saltedHashedIndex2 != null){
                // getBytes uses the platform default charset, UTF-8 on Android, so stored hashes
                // must come from the same encoding.
                byte[] psw = pattern.getBytes();
                byte[] saltHashDecoded = Base64.decode(saltedHashedIndex2, Base64.DEFAULT);
                final byte[] salt =new byte[64];
                final byte [] hash = new byte[32];
                System.arraycopy(saltHashDecoded, 0, salt, 0, 64);
                System.arraycopy(saltHashDecoded, 64, hash, 0, 32);
                return Arrays.equals(hash, SCrypt.scrypt(psw, salt, 64, 4, 1, 32));
            } else {
                return false;
            }
        } catch (Exception e) {
            showSnackbar(String.format(getResources().getString(R.string.pattern_validate_exception), e.getLocalizedMessage()), false);
            return false;
        }
    }

    public  Delay getPatternDelay(){
        return delay;
    }

    @Override
    public void storePattern(String pattern) {
        // Authentication never writes a pattern; a call here ends in an unchecked exception.
        throw new RuntimeException("This pattern cannot be stored during authentication");
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message, false);
    }

    @Override
    public boolean validate(String pattern) {
        return validatePattern(pattern);
    }

    @Override
    public void onPatternResult(PatternCollect.Result result) {
        // Results from any other mode are ignored. NOT_VERIFIED passes the status enum's ordinal
        // as errorCode, so reordering the Status constants changes the reported code.
        if (result.getMode() == PatternCollect.Mode.AUTHENTICATE) {
            switch(result.getStatus()) {
                case VERIFIED:
                    // Success clears the same counter key that getAttemptKey reports.
                    PasscodeCounterStore.resetCounter(getContext(), "PREFS_DAON_PatternCounter");
                    runVerificationWithDelay(R.string.pattern_verify_complete, R.string.pattern_verify_failed, getPatternDelay());
                    break;
                case NOT_VERIFIED:
                    showMessage(R.string.pattern_verify_failed, false);
                    Bundle b = new Bundle();
                    b.putInt("errorCode", result.getStatus().ordinal());
                    processAttemptWithDelay(b, getPatternDelay());
                    break;
                case CANCELLED:
                    showMessage(R.string.pattern_verify_user_cancelled, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onAttemptChanged(final int failCount, boolean error) {
        if (error) {
            showMessage(R.string.pattern_verify_warning, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        patternView = new PatternCollect(getContext(), null);
        Bundle extensions = getExtensions();
        patternParams = new PatternConfig(extensions);
        // patternView must exist before createPatternView, which adds it to the layout; parameters
        // are applied to the view afterwards.
        ViewGroup view = createPatternView(inflater, container, arguments);
        patternView.setParameters(patternParams);
        return view;
    }

    @Override
    protected void onActivated() {
        patternView.start(PatternCollect.Mode.AUTHENTICATE, this, patternParams, this);
    }

    protected ViewGroup createPatternView(final LayoutInflater inflater, ViewGroup container, final Bundle arguments) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.daon_authenticate_pattern, container, false);
        ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.layout);
        // If the layout has no element with this id, the pattern view is never attached.
        if (layout != null) {
            layout.addView(patternView);
        }
        return rootView;
    }

    @Override
    protected String getAttemptKey() {
        return "PREFS_DAON_PatternCounter";
    }

}
