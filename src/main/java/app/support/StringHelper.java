/*
 * Builds random keys, masks a fixed two-character segment of a string, and classifies channel
 * codes against the lists in ChannelCodes.
 */
package app.support;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import session.ChannelCodes;

public class StringHelper {

    /**
     * Builds a 32-character string by drawing each character from 36 uppercase letters and digits
     * with SecureRandom.
     */
    public static String randomString() {
        SecureRandom rand = new SecureRandom();
        final String ALLOWED_CHARS = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        int KEY_SIZE = 32;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < KEY_SIZE; i++) {
            sb.append(ALLOWED_CHARS.charAt(rand.nextInt(ALLOWED_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives "", and a single character is returned as is. For example,
     * "123456" becomes "120056".
     */
    public static String maskSegment(String message) {
        if (TextUtils.isEmpty(message))
            return "";
        if (message.length() < 2)
            return message;

        // Overwrites the characters at positions 2 and 3 with "00"
        StringBuilder builder = new StringBuilder(message);
        builder.replace(2, 4, "00");
        return builder.toString();
    }

    public static String channelType(String channelCode) {
        List<String> inlandList = Arrays.asList(ChannelCodes.INLAND_CHANNELS);
        List<String> foreignList = Arrays.asList(ChannelCodes.FOREIGN_CHANNELS);
        List<String> selectList = Arrays.asList(ChannelCodes.SELECT_CHANNELS);

        // The lists are checked in order, so a code found in several lists gets the first match.
        // "4" means it is in none of them.
        String channelType = "1";
        if (inlandList.contains(channelCode)) {
            channelType = "1";
        } else if (foreignList.contains(channelCode)) {
            channelType = "2";
        } else if (selectList.contains(channelCode)) {
            channelType = "3";
        } else {
            channelType = "4";
        }

        return channelType;
    }
}
