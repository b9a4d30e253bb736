/*
 * Records timed tracking events and sends them as encoded logs through IdvApiClient. track
 * measures the time since a mark kept in AppConfig.lastEventTime, may add a step entry to
 * AppConfig.stepBuffer, then hands the event to record. record either sends the event alone, when
 * AppConfig.trackingFlag is set, or appends it to AppConfig.eventBuffer and sends that buffer when
 * asked. Codes in flushCodes also send and clear the step buffer. The buffers and timing marks
 * live in static fields, so every instance shares them.
 */
package app.event;

import app.request.IdvApiClient;

import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.IdvEventParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import util.AppConfig;
import util.DeviceInfo;
import util.EventEncoder;
import util.EventHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventReporter {
    private IdvRequestData requestData;
    /**
     * Event codes after which track sends and empties AppConfig.stepBuffer.
     */
    private String[] flushCodes = new String[]{"2105", "2205", "2206", "2305", "2306", "2405", "2406", "2505", "2506", "2603", "2703", "2803", "2903", "3003", "3102", "3103", "3202","3203"};
    /**
     * Static, so it is shared across instances. It is set only by code 2101 and is copied back
     * into AppConfig.lastEventTime by the listed ...05 codes.
     */
    private static long sessionStartTime = 0;

    public EventReporter(IdvRequestData requestData) {
        this.requestData = requestData;
    }

    /**
     * Every send clears AppConfig.eventBuffer, including sends of a single event or of the step
     * buffer, so any events still pending are dropped by those sends as well.
     */
    private void send(String base64Str) {
        IdvApiClient.getInstance().sendEventLog(ApiBuilder.build().param(requestData), base64Str);
        AppConfig.eventBuffer.clear();
    }

    /**
     * The errorCode from track arrives here as serialNoId, and dueTime is stored as a decimal
     * string.
     */
    private void record(String eventCode,
                        long dueTime,
                        boolean report,
                        String serialNoId) {
        IdvEventParams.EventBean eventBean = new IdvEventParams.EventBean(eventCode,
                DeviceInfo.deviceId(),
                String.valueOf(dueTime),
                EventHelper.categoryOf(eventCode),
                serialNoId);

        IdvEventParams eventParams;
        // In this mode the event is sent on its own as a one-element list and never waits in the
        // buffer.
        if (AppConfig.trackingFlag) {
            List<IdvEventParams.EventBean> buffer = new ArrayList<>();
            buffer.add(eventBean);
            eventParams = new IdvEventParams(buffer);
            send(EventEncoder.INSTANCE.encode(eventParams));
        } else {
            AppConfig.eventBuffer.add(eventBean);
            if (report) {
                // The live buffer list is wrapped. Encoding runs as an argument, before send
                // clears that list.
                eventParams = new IdvEventParams(AppConfig.eventBuffer);
                send(EventEncoder.INSTANCE.encode(eventParams));
            }
        }
    }

    public void track(
            String eventCode,
            String eventSubCode,
            String errorCode,
            boolean flushEvent) {

        if (!AppConfig.trackingEnabled)
            return;

        // These start codes reset the timing mark, so their own elapsed time is measured from now,
        // which is about 0 ms.
        if (eventCode.equals("2001") ||
                eventCode.equals("2201") ||
                eventCode.equals("2401") ||
                eventCode.equals("2601") ||
                eventCode.equals("3201") ||
                eventCode.equals("3301") ||
                eventCode.equals("3501") ||
                eventCode.equals("3601") ||
                eventCode.equals("3701") ||
                eventCode.equals("3801")
        ) {

            AppConfig.lastEventTime = System.currentTimeMillis();
        }
        if (eventCode.equals("2101")) {
            sessionStartTime = AppConfig.lastEventTime = System.currentTimeMillis();
        }
        long elapsedTime;
        // Subcodes ending in "08" also queue a step entry. It takes its channel from the subcode
        // and carries errorCode, with the elapsed time since the mark; for example, a mark set
        // 1500 ms earlier gives "1500".
        if (eventSubCode.endsWith("08")) {
            elapsedTime = System.currentTimeMillis() - AppConfig.lastEventTime;
            String channel = EventHelper.channelOf(eventSubCode);
            String category = EventHelper.categoryOf(eventCode);
            IdvEventParams.EventBean stepBean = new IdvEventParams.EventBean(channel,
                    DeviceInfo.deviceId(),
                    String.valueOf(elapsedTime),
                    category,
                    errorCode);
            AppConfig.stepBuffer.add(stepBean);
            // The step entry has already captured the real elapsed time. Only the event passed to
            // record gets 0, and the mark restarts.
            if (eventCode.endsWith("01")) {
                elapsedTime = 0;
                AppConfig.lastEventTime = System.currentTimeMillis();
            }
        } else {
            elapsedTime = System.currentTimeMillis() - AppConfig.lastEventTime;
        }

        // This runs after elapsedTime is computed, so the current event still uses the old mark
        // and only later events measure from the session start.
        if (eventCode.equals("3305") ||
                eventCode.equals("2005") ||
                eventCode.equals("3505") ||
                eventCode.equals("3605") ||
                eventCode.equals("2005") ||
                eventCode.equals("3705") ||
                eventCode.equals("3805")) {
            // Timing continues from the start of the session
            AppConfig.lastEventTime = sessionStartTime;
        }

        record(eventCode, elapsedTime, flushEvent, errorCode);
        // The step flush comes after record, so the current event is handled first. send then
        // clears eventBuffer as well.
        if (Arrays.asList(flushCodes).contains(eventCode)) {
            IdvEventParams params = new IdvEventParams(AppConfig.stepBuffer);
            send(EventEncoder.INSTANCE.encode(params));
            AppConfig.stepBuffer.clear();
        }
    }
}
