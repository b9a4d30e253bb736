package safetynet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.tasks.c_2;

import safetynetinternal.AttestationApi;
import taskutil.PendingResults;

/**
 * Client class for using SafetyNet. This object should be
 * constructed with {@link SafetyNet#createClient}.
 */
public class SafetyNetClient extends b_2<Object> {

	SafetyNetClient(@NonNull Context context) {
		super(context, SafetyNet.API, null, new a_2());
	}

	public c_2<AttestationResult> attest(@NonNull byte[] nonce, @NonNull String apiKey) {
		return PendingResults.toTask(AttestationApi.attest(this.a(), nonce, apiKey), new AttestationResult());
	}
}
