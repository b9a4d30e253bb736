package cn.midelor.bocbill.support.utils.encry;

import java.security.SecureRandom;

/**
 * 安全随机字符串（用作会话密钥）
 */
public class RandomUtils {
    private static final char[] NUM_SMALL_LETTER = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /**
     * 由数字和小写字母组成的随机串
     */
    public static String getNumSmallLetter(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = NUM_SMALL_LETTER[RANDOM.nextInt(NUM_SMALL_LETTER.length)];
        }
        return new String(chars);
    }
}
