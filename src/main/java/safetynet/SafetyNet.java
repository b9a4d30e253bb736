/*
 * Holds the static SafetyNet Api definition, built once from a client key and
 * SafetyNetClientBuilder, and offers createClient for SafetyNetClient instances bound to it.
 */
package safetynet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.safetynet.zzk;
import com.google.android.gms.internal.safetynet.zzx;
import com.google.android.gms.internal.safetynet.zzy;

public final class SafetyNet {

	public static SafetyNetClient createClient(@NonNull final Context context) {
		return new SafetyNetClient(context);
	}

	@Deprecated
	public static final Api<Api.ApiOptions.NoOptions> API;
	private static final Api.AbstractClientBuilder<zzx, Api.ApiOptions.NoOptions> clientBuilder;

	private static final Api.ClientKey<zzx> clientKey;

	static {
		clientKey = new Api.ClientKey<zzx>();
		clientBuilder = new SafetyNetClientBuilder();

		// API is assigned before createClient can run, because calling that static method triggers
		// this initializer, and the SafetyNetClient constructor reads SafetyNet.API.
		API = new Api<Api.ApiOptions.NoOptions>("SafetyNet.API", clientBuilder, clientKey);

		new zzk();
		new zzy();
	}

}
