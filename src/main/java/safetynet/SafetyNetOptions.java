package safetynet;

import com.google.android.gms.common.api.Result;

/**
 * Result that carries the attestation JWS.
 */
@Deprecated
public interface SafetyNetOptions extends Result {

	/**
	 * Shares its accessor name with AttestationResult.getJws, though AttestationResult does not
	 * implement this interface.
	 */
	String getJws();
}
