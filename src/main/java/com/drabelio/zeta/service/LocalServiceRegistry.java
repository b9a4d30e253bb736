/*
 * Implements the ServiceLocator as a process-wide static map from class names to Service2
 * instances. The constructor registers three built-in services and attaches each one to this
 * locator. getService looks in the map first; on a miss, it reads the application's manifest
 * meta-data for an implementation class name, creates that class, attaches it and caches it.
 * release() releases every service and empties the map.
 */
package com.drabelio.zeta.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabelio.zeta.core.common.AlgorithmService;
import com.drabelio.zeta.core.common.DefaultAlgorithmService;
import com.drabelio.zeta.face.FaceRecordLogger;
import com.drabelio.zeta.stats.FileTrackEventService;
import com.drabelio.zeta.util2.ZetaLog;
import com.drabelio.zeta.service.Service2;
import com.drabelio.zeta.service.ServiceLocator;

import java.util.HashMap;

public class LocalServiceRegistry extends ServiceLocator {
    /**
     * Static, so every instance shares one map, and each new registry puts fresh built-in
     * instances over the old entries.
     */
    private static HashMap<String, Service2> services = new HashMap<>();

    public LocalServiceRegistry() {
        registerBuiltinServices();
    }

    /**
     * Calls a static getServiceName method declared on the class itself, not an inherited one; any
     * failure, including the method being absent, yields null.
     */
    private <T extends Service2> String getServiceNameFromClass(Class<T> cls) {
        try {
            return (String) cls.getDeclaredMethod("getServiceName", new Class[0]).invoke(cls, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    private void registerBuiltinServices() {
        Service2 defaultAlgorithmService = new DefaultAlgorithmService();
        // The entry is keyed by the interface name, so getService(AlgorithmService.class) finds
        // the default implementation.
        services.put(AlgorithmService.class.getName(), defaultAlgorithmService);
        defaultAlgorithmService.attach(this);
        FileTrackEventService fileTrackEventService = new FileTrackEventService();
        services.put(FileTrackEventService.class.getName(), fileTrackEventService);
        fileTrackEventService.attach(this);
        FaceRecordLogger zFaceService = new FaceRecordLogger();
        services.put(FaceRecordLogger.class.getName(), zFaceService);
        zFaceService.attach(this);
        // The file tracker is created first so the face logger can be given it as its secondary
        // logger.
        zFaceService.setSecondaryLogger(fileTrackEventService);
    }

    @Override
    public void release() {
        HashMap<String, Service2> registered = services;
        if (registered != null) {
            synchronized (registered) {
                for (String str : services.keySet()) {
                    services.get(str).release();
                }
                services.clear();
            }
        }
    }

    @Override
    public <T extends Service2> T getService(Class<T> cls) {
        String name = cls.getName();
        Service2 service2 = null;
        try {
            // The lookup key is the fully qualified class name of the requested type.
            service2 = services.get(name);
        } catch (Throwable th) {
            ZetaLog.logWarnMessage("Bio", "Failed to call mLocalServices.get(" + name + "): " + th.toString());
        }
        if (service2 == null) {
            Context context = getContext();
            try {
                // Fall back to an implementation class declared in the application's meta-data
                Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                // The meta-data key is first the class's full name, then the name returned by its
                // static getServiceName.
                String string = bundle.getString(name);
                if (TextUtils.isEmpty(string)) {
                    string = bundle.getString(getServiceNameFromClass(cls));
                }
                ZetaLog.logDebug("Bio", "Get " + name + " implement class :" + string);
                if (!TextUtils.isEmpty(string)) {
                    // Needs a public no-argument constructor; the new instance is cached under the
                    // requested name, so later calls skip the meta-data lookup.
                    service2 = (Service2) Class.forName(string).newInstance();
                    service2.attach(this);
                    services.put(name, service2);
                }
            } catch (Exception e) {
                // Any failure here, including missing meta-data or an unloadable class, leaves the
                // result null.
                e.printStackTrace();
            }
        }
        return (T) service2;
    }
}
