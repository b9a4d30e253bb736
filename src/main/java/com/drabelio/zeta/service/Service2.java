package com.drabelio.zeta.service;

/**
 * A service of the SDK kept by the ServiceLocator.
 */
public abstract class Service2 {
    protected ServiceLocator serviceLocator;

    /** called once when the locator takes the service */
    public void attach(ServiceLocator serviceLocator) {
        init(serviceLocator);
        onCreate(serviceLocator);
    }

    public void init(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    public void onCreate(ServiceLocator serviceLocator) {
    }

    /** called when the locator is released */
    public void release() {
        destroy();
    }

    public void destroy() {
        serviceLocator = null;
    }
}
