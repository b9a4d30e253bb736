package util;

/**
 * Flags of the current capture.
 */
public class ConfigFlags {

    /**
     * The pictures came from the front camera (the device has no back camera): the card-frame crop is then
     * unreliable and the full picture is shown and sent instead.
     */
    public static boolean frontCamera;

    private ConfigFlags() {
    }
}
