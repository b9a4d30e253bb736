package safetynet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.a_2;

import safetynetinternal.AttestationApi;
import safetynetinternal.SafetyNetApiClient;
import safetynetinternal.SafetyNetSecondaryApi;

public final class SafetyNet {

	public static SafetyNetClient createClient(@NonNull final Context context) {
		return new SafetyNetClient(context);
	}

	@Deprecated
	public static final a_2<Object> API;
	private static final a_2.a_3<SafetyNetApiClient, Object> clientBuilder;

	private static final a_2.g_2<SafetyNetApiClient> clientKey;

	static {
		clientKey = new a_2.g_2<SafetyNetApiClient>();
		clientBuilder = new SafetyNetClientBuilder();

		API = new a_2<Object>("SafetyNet.API", clientBuilder, clientKey);

		new AttestationApi();
		new SafetyNetSecondaryApi();
	}

}
