package com.drabelio.zeta.core.config;

import android.content.Context;

import com.drabelio.zeta.api.ZetaConfig;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.service.ServiceLocator;

/**
 * Holds the configuration of the running scan: the client's config, the security configuration issued by the
 * server and the application context.
 */
public class ClientConfigManager {
    private static final ClientConfigManager INSTANCE = new ClientConfigManager();

    private Context context;
    private ZetaConfig config;
    private String securityConfig;

    private ClientConfigManager() {
    }

    public static ClientConfigManager getInstance() {
        return INSTANCE;
    }

    /** set by the facade when a scan starts; the services of the previous scan are released */
    public synchronized void init(Context context, ZetaConfig config, String securityConfig) {
        ServiceLocator.releaseInstance();
        this.context = context != null ? context.getApplicationContext() : null;
        this.config = config;
        this.securityConfig = securityConfig;
    }

    public Context getContext() {
        return context;
    }

    public ZetaConfig getConfig() {
        return config;
    }

    public ZetaConfig getZetaConfig() {
        return config;
    }

    /** the client's config as sent with the result */
    public ZetaConfig getClientConfig() {
        return config;
    }

    public ZetaFaceConfig getFaceConfig() {
        return config instanceof ZetaFaceConfig ? (ZetaFaceConfig) config : null;
    }

    public String getSecurityConfig() {
        return securityConfig;
    }
}
