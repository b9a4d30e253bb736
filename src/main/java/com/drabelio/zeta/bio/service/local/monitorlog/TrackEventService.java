package com.drabelio.zeta.bio.service.local.monitorlog;

import com.drabelio.zeta.service.Service2;

import java.util.Map;

/**
 * Receives the behaviour events of a scan.
 */
public abstract class TrackEventService extends Service2 {

    public abstract void logBehavior(String logCode, String timestamp, int eventCode, String domain,
                                     String serviceData, Map<String, String> params);
}
