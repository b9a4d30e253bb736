/*
 * SafetyNet client built on GoogleApi using SafetyNet.API and an ApiExceptionMapper. attest passes
 * the nonce and API key through zzk.zza on this client's GoogleApiClient view, and TaskUtils turns
 * that into the returned Task.
 */
package safetynet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.internal.safetynet.zzk;
import com.google.android.gms.tasks.Task;

import playservices.TaskUtils;

/**
 * Client class for using SafetyNet. This object should be
 * constructed with {@link SafetyNet#createClient}.
 */
public class SafetyNetClient extends GoogleApi<Api.ApiOptions.NoOptions> {

	SafetyNetClient(@NonNull Context context) {
		super(context, SafetyNet.API, null, new ApiExceptionMapper());
	}

	public Task<AttestationResult> attest(@NonNull byte[] nonce, @NonNull String apiKey) {
		// A new AttestationResult is handed to TaskUtils.toTaskWithResult together with the
		// pending call.
		return TaskUtils.toTaskWithResult(zzk.zza(this.asGoogleApiClient(), nonce, apiKey), new AttestationResult());
	}
}
