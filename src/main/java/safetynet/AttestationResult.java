/*
 * Response wrapper whose getJws returns the JWS string held by the wrapped result.
 */
package safetynet;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.safetynet.SafetyNetApi;

public class AttestationResult extends Response<SafetyNetApi.zza> {

	public String getJws() {
		return getResult().getJwsResult();
	}

}
