package language;

/**
 * Addresses of the FRP (face recognition) server and the tutorial links per language (also imported as
 * app.frp.config.LanguageConfig before).
 */
public class LanguageConfig {

    private static final String FRP_SERVER = "https://efrp.bank.example.com/frp/api/";

    public static final String SEQ_NUM_URL = FRP_SERVER + "getSeqNum";
    public static final String PARAMS_URL = FRP_SERVER + "getParams";
    public static final String LIVE_CHECK_URL = FRP_SERVER + "liveCheck";
    public static final String LOG_URL = FRP_SERVER + "log";
    public static final String EVENT_URL = FRP_SERVER + "event";
    /** VSS file server of the pictures */
    public static final String UPLOAD_URL = "https://efrp.bank.example.com/vss/fileUpload";

    private static final String TUTORIAL = "https://www.bank.example/dam/document/frp/tutorial_";

    private LanguageConfig() {
    }

    public static String traditionalWebLink() {
        return TUTORIAL + "tc.mp4";
    }

    public static String simplifiedWebLink() {
        return TUTORIAL + "sc.mp4";
    }

    public static String englishWebLink() {
        return TUTORIAL + "en.mp4";
    }
}
