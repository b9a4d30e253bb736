/*
 * Contract for starting an asynchronous OTP generation whose outcome arrives through the given
 * callback, and for reading how many seconds remain in the current OTP time step.
 */
package app.sysadex;

import com.qualevik.fido.client.sdk.auth.AuthenticationStarter;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;

public interface OtpGenerator {

    void generateOtp(AuthenticationStarter authenticationProcessor,
                  String appId,
                  String accountId,
                  IFidoSdk.AuthenticatorFilter authenticatorFilter,
                  IFidoSdk.OOTPGenerationMode mode,
                  OOTPGenerationCallback ootpGenerationCallback);

    int getRemainingSeconds();

}
