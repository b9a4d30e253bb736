package report;

import com.dalsabex.libproject.bean.ApiBuilder;
import com.dalsabex.libproject.bean.FRPBaseParams;
import com.dalsabex.libproject.bean.FRPEventParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.frp.handler.FrpRequestHandler;
import app.throttle.JsonConverter;
import constants.FRPContants;

/**
 * Event tracking of the FRP flow (also imported as app.report.ReportHelper before): each event is recorded with the
 * time since its step began; events are buffered and sent to the FRP server's event address when a step ends
 * ({@code flush}), or one by one when the server asks for it (trackingFlag). Nothing is sent while the server's
 * tracking switch (ewahkTrackOnOff) is off.
 */
public class ReportHelper {

    private static final List<FRPEventParams.EventBean> BUFFER = new ArrayList<>();
    private static long stepStart = System.currentTimeMillis();

    private final FRPBaseParams params;

    public ReportHelper(FRPBaseParams params) {
        this.params = params;
    }

    /**
     * @param eventCode  the event ("0104" start pressed …); codes ending in "01" begin a step
     * @param stepCode   the step it closes ("0108"), or "0000"
     * @param errorCode  "PJ000" or the error
     * @param flush      send what is buffered now
     */
    public void report(String eventCode, String stepCode, String errorCode, boolean flush) {
        if (!FRPContants.ewahkTrackEnabled || params == null) {
            return;
        }
        long now = System.currentTimeMillis();
        FRPEventParams.EventBean bean = new FRPEventParams.EventBean(eventCode,
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now)),
                String.valueOf(now - stepStart),
                eventCode.length() >= 2 ? eventCode.substring(0, 2) + "00" : eventCode,
                errorCode);
        if (eventCode.endsWith("01")) {
            stepStart = now;
        }
        List<FRPEventParams.EventBean> toSend = null;
        synchronized (BUFFER) {
            BUFFER.add(bean);
            if (flush || FRPContants.trackingEnabled) {
                toSend = new ArrayList<>(BUFFER);
                BUFFER.clear();
            }
        }
        if (toSend != null) {
            FrpRequestHandler.getInstance().sendEvent(ApiBuilder.build().param(params),
                    JsonConverter.INSTANCE.toJson2(new FRPEventParams(toSend)));
        }
    }

    /** result of a detection attempt: always sent at once */
    public void reportResult(String eventCode, String stepCode, String errorCode, boolean flush) {
        report(eventCode, stepCode, errorCode, true);
    }
}
