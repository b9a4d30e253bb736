/*
 * Passes license data supplied by a subclass to native code under a lock and records success in a
 * static flag that isLoaded reports.
 */
package com.mitavik.mobile.rtr;

import android.content.Context;

import com.mitavik.mobile.ocr4.DataArray;

/**
 * Base class used for license object
 */
public abstract class License {

    private static boolean _isLicenseLoaded = false;
    private final Object _loadLicenseLock = new Object();

    public static final boolean isLoaded() {
        return _isLicenseLoaded;
    }

    /**
     * Subclasses supply the license bytes; null makes loadLicense throw LicenseException wrapping
     * a NullPointerException.
     */
    protected abstract DataArray getLicenseData();
    public abstract void close();

    public final void loadLicense(Object taskDataSettings, Context context) throws Engine.LicenseException {
        synchronized(_loadLicenseLock)
        {
            DataArray licenseData = getLicenseData();

            if(licenseData == null)
                throw new Engine.LicenseException(new NullPointerException("getLicenseData() returned null"));
            else
            {
                // When taskDataSettings is given, its native setup runs first, and a failure
                // throws. After success, or when taskDataSettings is null, the license is also set
                // with the context as the license object.
                if( taskDataSettings != null
                        && !nativeSetLicenseDataMSDK4( taskDataSettings, licenseData.getPointerToNativeArray(), null, context )) {
                    throw new Engine.LicenseException();
                }
                else if(!nativeSetLicenseData(context, licenseData.getPointerToNativeArray(), null, context))
                    throw new Engine.LicenseException();
                else
                    _isLicenseLoaded = true;
            }
        }
    }

    /**
     * This class always passes null as the password.
     */
    private static final native boolean nativeSetLicenseData(Object licenseObject, long licenseDataAddress, String password, Object context);
    private static final native boolean nativeSetLicenseDataMSDK4(Object licenseObject, long licenseDataAddress, String password, Object context);
}
