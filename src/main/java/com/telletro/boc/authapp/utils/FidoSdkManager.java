/*
 * Holds process-wide static references to the FIDO SDK, the FIO server client and the application
 * Context, and sets them up on demand. initialise configures and starts the SDK when it is missing
 * or not initialised, reports completion through the caller's callback, creates a FioApiClient as
 * the FidoService if none exists, and records the context last; AppPreferences and
 * TrustedSslContext read that context through getAppContext. Both creation steps check again
 * inside a lock on the class object before creating anything.
 */
package com.telletro.boc.authapp.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

import custom.auth.CustomFragmentProvider;
import logging.DebugLogger;
import device.DeviceInfo2;

/**
 * Helper class for initialization of the Fido SDK
 *
 */
public class FidoSdkManager {
    /**
     * Stays null until initialise runs, so getFidoSdk returns null before then.
     */
    private static IFidoSdk fidoSdk;
    private static FidoService fidoService;
    /**
     * Set at the end of initialise or by setAppContext; until then getAppContext returns null, and
     * AppPreferences calls have no context.
     */
    private static Context appContext;

    /**
     * Gets the application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Gets the reference to the Fido SDK
     */
    public static IFidoSdk getFidoSdk() {
        return fidoSdk;
    }


    /**
     * Gets a FIO client
     *
     */
    public static FidoService getFidoService() {
        return fidoService;
    }

    /**
     * Initializes the application context and the Fido SDK
     * @param context the application context
     * @param callback UAF initialisation callback
     */
    public static void initialise(final android.content.Context context, final IUafInitialiseCallback callback) {
        int osVersion = Build.VERSION.SDK_INT;

        // On API levels 28 and 29 only, a DeviceInfo2 built from the model and API level is
        // logged; this does not change the SDK settings.
        if(osVersion == 28 || osVersion == 29) {

            DeviceInfo2 deviceInfo= new DeviceInfo2(Build.MODEL, osVersion, 1, 1);
            DebugLogger.log(deviceInfo.toString());
        }


        // Initialisation also runs when the SDK object exists but isInitialised() reports false,
        // not only when it is null.
        if (fidoSdk == null || !fidoSdk.isInitialised()) {

            synchronized (FidoSdkManager.class) {

                if (fidoSdk == null || !fidoSdk.isInitialised()) {

                    final Bundle settings = new Bundle();
                    settings.putString("com.qualevik.sdk.log", "true");
                    settings.putString("com.qualevik.sdk.supportNativeAuthenticators", "EMBEDDED_AND_NATIVE");

                    // Huawei devices on API 28 or later get one extra setting; the manufacturer
                    // match ignores case.
                    if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && osVersion >= 28) {

                        settings.putString("com.qualevik.sdk.ignoreNativeClients", "true");
                    }

                    fidoSdk = FidoSdkFactory.getFidoSdk(context);
                    // Without a caller callback, a no-op callback is passed so the SDK still
                    // receives one.
                    if (callback == null) {

                        fidoSdk.initialise(settings, new CustomFragmentProvider(), new IUafInitialiseCallback(){

                            @Override
                            public void onUafInitialiseComplete() {

                            }

                            @Override
                            public void onUafInitialiseFailed(int errorCode, String errorMessage) {

                            }
                        });
                    } else {

                        fidoSdk.initialise(settings, new CustomFragmentProvider(), callback);
                    }
                } else if (callback != null) {

                    // Another thread finished initialisation between the two checks, so completion
                    // is reported directly, on this thread.
                    callback.onUafInitialiseComplete();
                }
            }
        } else if (callback != null) {

            // Already initialised: completion is reported synchronously, before fidoService or
            // appContext are updated below.
            callback.onUafInitialiseComplete();
        }

        // Runs whether or not SDK initialisation was needed; the client is built once, and
        // contexts from later calls are not used for it.
        if (fidoService == null) {
            synchronized (FidoSdkManager.class) {
                if (fidoService == null) {
                    fidoService = new FioApiClient(context);
                }
            }
        }
        // Assigned last, so code running synchronously inside the SDK initialise call or the
        // callbacks above still sees the previous context, null on the first call.
        FidoSdkManager.appContext = context;
    }

    /**
     * Sets the app context
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Creates the FIO client if not present
     */
    public static void ensureFidoService(final Context context) {
        // Same lazy creation as in initialise, for callers that need the client without starting
        // the SDK.
        if (fidoService == null) {
            synchronized (FidoSdkManager.class) {
                if (fidoService == null) {
                    fidoService = new FioApiClient(context);
                }
            }
        }
    }
}
