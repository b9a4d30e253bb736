package safetynet;

import apiresult.ApiResult;

/**
 * Result that carries the attestation JWS.
 */
@Deprecated
public interface SafetyNetOptions extends ApiResult {

	String getJws();
}
