/*
 * Replaces the authenticator configuration's screen choices. For the STANDARD fingerprint and
 * passcode factors, getFragmentClass returns custom authentication fragments and
 * getAlternateFragmentClass returns custom registration fragments. Every other combination defers
 * to the superclass. The capture activity is always the custom one.
 */
package custom.auth;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.CustomCaptureActivity;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.fragment.CustomRegisterFingerprintFragment;
import com.telletro.boc.sotp.fragment.CustomRegisterPasscodeFragment;

public class CustomFragmentProvider extends AuthenticatorConfig {

    @Override
    public Class<?> getFragmentClass(Authenticator.Factor factor, Authenticator.Type type) {
        if (factor == Authenticator.Factor.FINGERPRINT && type == Authenticator.Type.STANDARD) {
            return CustomAuthFingerprintFragment.class;
        }

        if (factor == Authenticator.Factor.PASSCODE && type == Authenticator.Type.STANDARD) {
            return CustomAuthPasscodeFragment.class;
        }

        // Any other factor or type, including a null argument, falls through to the base
        // configuration.
        return super.getFragmentClass(factor, type);
    }

    @Override
    public Class<?> getAlternateFragmentClass(Authenticator.Factor factor, Authenticator.Type type) {
        if (factor == Authenticator.Factor.FINGERPRINT && type == Authenticator.Type.STANDARD) {
            return CustomRegisterFingerprintFragment.class;
        }

        if (factor == Authenticator.Factor.PASSCODE && type == Authenticator.Type.STANDARD) {
            return CustomRegisterPasscodeFragment.class;
        }

        return super.getAlternateFragmentClass(factor, type);
    }

    @Override
    public Class<?> getActivityClass(Authenticator.Type type) {
        // The type argument is ignored, so every type gets the same activity.
        return CustomCaptureActivity.class;
    }
}
