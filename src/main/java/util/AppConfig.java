package util;

import android.graphics.Bitmap;

import com.alrodor.sdklibrary.bean.IdvEventParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one IDV flow, shared by the IDV screens, the request layer and the event tracking
 * (also imported as tracking.AppConfig / app.common.AppConfig before).
 */
public class AppConfig {

    /** values of the server switches (voiceOnOff, videoOnOff, ewahkTrackOnOff) */
    public static final String ON = "ON";
    public static final String OFF = "OFF";
    public static final String SWITCH_ON = ON;
    public static final String SWITCH_OFF = OFF;

    /** set when a host screen starts the IDV flow */
    public static boolean flowStarted;
    /** capture vendor chosen by the server: "jumio", "only jumio" or "drabelio" */
    public static String bcpFlag;

    /** secure data of the document pages scanned by the Zeta engine (page 1, then page 2) */
    public static final List<String> secureDataList = new ArrayList<>();
    /** the same list, under the name the back-page screen uses */
    public static final List<String> picsSecureData = secureDataList;

    /** pictures of the camera capture: per side the full picture, then the part inside the card frame */
    public static final List<Bitmap> imageList = new ArrayList<>();
    /** 0 front capture, 1 front preview, 2 back capture, 3 back preview */
    public static int currentStep;

    /** voice guidance on/off (switch on the tutorial screen) */
    public static boolean voiceOver = true;
    /** tutorial video link of the user's language */
    public static String tutorialVideoUrl;
    public static boolean videoEnabled = true;
    public static boolean videoOver = true;
    public static boolean tutorialIsMp4;
    public static boolean hasMp4Tutorial;

    /** event tracking switched on by the server (ewahkTrackOnOff) */
    public static boolean trackingEnabled;
    /** send every event at once instead of buffering until a step ends (trackingFlag) */
    public static boolean trackingFlag;
    /** events waiting to be sent and per-step summaries */
    public static final List<IdvEventParams.EventBean> eventBuffer = new ArrayList<>();
    public static final List<IdvEventParams.EventBean> stepBuffer = new ArrayList<>();
    /** time of the last step start, for the intervals of the events */
    public static long lastEventTime;

    /** non-zero status codes of the VSS file upload and their meaning */
    public static final Map<String, String> errorMessages;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("1", "Invalid request parameters");
        map.put("2", "VSS token expired");
        map.put("3", "VSS token invalid");
        map.put("4", "Certificate not found");
        map.put("5", "File size exceeds the limit");
        map.put("6", "Unsupported file type");
        map.put("7", "Storage service unavailable");
        map.put("9", "System error");
        errorMessages = Collections.unmodifiableMap(map);
    }

    private AppConfig() {
    }
}
