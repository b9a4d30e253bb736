package safetynet;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;

import safetynetinternal.SafetyNetApiClient;

final class SafetyNetClientBuilder extends a_2.a_3 {
	@Override
	public final a_2.f_2 c(final Context context, final Looper looper,
			final com.google.android.gms.common.internal.c_2 clientSettings, final Object options,
			final com.google.android.gms.common.api.c_2.b_2 connectionCallbacks,
			final com.google.android.gms.common.api.c_2.c_3 failedListener) {
		return new SafetyNetApiClient(context, looper, clientSettings, connectionCallbacks, failedListener);
	}
}
