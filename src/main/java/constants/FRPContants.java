package constants;

/**
 * State of one FRP (face recognition) flow.
 */
public class FRPContants {

    /** value of the server switches meaning "off" */
    public static final String OFF_FLAG = "OFF";

    /** tutorial link of the user's language (a video when it ends in .mp4) */
    public static String WEB_LINK = "";
    public static boolean isVideoLink;
    /** voice prompts on (server switch voiceOnOff) */
    public static boolean voiceEnabled = true;
    /** event tracking on (ewahkTrackOnOff "ON") and events sent one by one (trackingFlag "true") */
    public static boolean ewahkTrackEnabled;
    public static boolean trackingEnabled;
    /** attempt of the live detection in this flow (1 … 3) */
    public static int liveCount = 1;

    private FRPContants() {
    }
}
