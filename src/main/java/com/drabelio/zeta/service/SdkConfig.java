package com.drabelio.zeta.service;

import java.util.Map;

/**
 * The security module (SGOM) the app may plug in through its meta-data; none is built in.
 */
public abstract class SdkConfig extends Service2 {

    /** digest of the data as the module records it */
    public abstract String transform(byte[] data);

    /** runs one module command with its parameters */
    public abstract String invoke(int command, Map<String, Object> params);

    /** statistics of the module for the result data */
    public abstract Map<String, Object> getInfo();
}
