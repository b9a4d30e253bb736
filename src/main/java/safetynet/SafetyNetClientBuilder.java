/*
 * Supplies the connection client for SafetyNet.API. buildClient creates a zzx from the context,
 * looper, client settings and both callbacks.
 */
package safetynet;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.safetynet.zzx;

final class SafetyNetClientBuilder extends Api.AbstractClientBuilder {
	@Override
	public final Api.Client buildClient(final Context context, final Looper looper,
			final com.google.android.gms.common.internal.ClientSettings clientSettings, final Object options,
			final com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks,
			final com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener failedListener) {
		// The options argument is not passed on, which fits the API's NoOptions type.
		return new zzx(context, looper, clientSettings, connectionCallbacks, failedListener);
	}
}
