package util;

import java.security.SecureRandom;

/**
 * Helpers of the IDV event codes and keys.
 */
public class EventHelper {

    /** version of the IDV SDK sent with every request */
    private static final String SDK_VERSION = "2.3.0";
    private static final char[] KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private EventHelper() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** category of an event: the page part of its code ("2604" belongs to "2600") */
    public static String categoryOf(String eventCode) {
        if (eventCode == null || eventCode.length() < 2) {
            return "";
        }
        return eventCode.substring(0, 2) + "00";
    }

    /** code of the step summary an event ending in "08" closes ("2608" closes step "2600") */
    public static String channelOf(String eventSubCode) {
        if (eventSubCode == null || eventSubCode.length() < 2) {
            return "";
        }
        return eventSubCode.substring(0, eventSubCode.length() - 2) + "00";
    }

    /** a fresh 16-character AES-128 key for one upload */
    public static String generateKey() {
        char[] key = new char[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = KEY_CHARS[RANDOM.nextInt(KEY_CHARS.length)];
        }
        return new String(key);
    }
}
