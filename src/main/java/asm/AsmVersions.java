package asm;

import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Version;

import app.sdk.SdkState;

/** UAF protocol version choice for requests sent to an external ASM. */
public final class AsmVersions {

    private AsmVersions() {
    }

    /**
     * The highest version supported by both this SDK and the ASM's authenticator.
     *
     * @return the version, or null if there is none in common.
     */
    public static Version getVersion(AsmAuthenticatorInfo info) {
        if (info == null || info.asmVersions == null) {
            return null;
        }
        Version[] sdkVersions = SdkState.getInstance().getVersions();
        if (sdkVersions == null) {
            return null;
        }
        Version best = null;
        for (Version mine : sdkVersions) {
            for (Version theirs : info.asmVersions) {
                if (mine.equals(theirs) && (best == null || mine.major > best.major
                        || (mine.major == best.major && mine.minor > best.minor))) {
                    best = new Version(mine.major, mine.minor);
                }
            }
        }
        return best;
    }
}
