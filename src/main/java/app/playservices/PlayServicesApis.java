package app.playservices;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.safetynet.SafetyNet;

/**
 * Play services APIs the SDK connects its GoogleApiClient to.
 */
public class PlayServicesApis {

    private PlayServicesApis() {
    }

    // SafetyNet attestation (status / health check extensions).
    public static final Api<Api.ApiOptions.NoOptions> API = SafetyNet.API;
}
