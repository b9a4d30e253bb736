package com.drabelio.zeta.service;

import android.content.Context;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.util2.TraceUtils;

import java.util.UUID;

/**
 * Finds the services of the SDK. One locator (LocalServiceRegistry) serves a scan session; its session id
 * and trace id go into the logs and the result data.
 */
public abstract class ServiceLocator {
    public static String sessionId;
    public static String traceId;

    private static ServiceLocator instance;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            sessionId = UUID.randomUUID().toString();
            traceId = TraceUtils.generateTraceId();
            instance = new LocalServiceRegistry();
        }
        return instance;
    }

    /** ends the session: the services are released and the next getInstance() starts a new one */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public abstract <T extends Service2> T getService(Class<T> cls);

    public <T extends Service2> T getComponent(Class<T> cls) {
        return getService(cls);
    }

    public abstract void release();

    public Context getContext() {
        return ClientConfigManager.getInstance().getContext();
    }
}
