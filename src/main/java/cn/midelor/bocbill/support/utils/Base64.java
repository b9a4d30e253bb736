package cn.midelor.bocbill.support.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（标准字母表，带 '=' 补位，不换行）
 */
public class Base64 {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODABET = new int[128];

    static {
        for (int i = 0; i < DECODABET.length; i++) {
            DECODABET[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = i;
        }
    }

    private Base64() {
    }

    /**
     * 编码为 Base64 字符串
     */
    public static String encodeBytes(byte[] source) {
        if (source == null) {
            throw new NullPointerException("Cannot serialize a null array.");
        }
        StringBuilder out = new StringBuilder((source.length + 2) / 3 * 4);
        int i = 0;
        for (; i + 2 < source.length; i += 3) {
            int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8) | (source[i + 2] & 0xff);
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
        }
        int rest = source.length - i;
        if (rest == 1) {
            int n = (source[i] & 0xff) << 16;
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f]).append("==");
        } else if (rest == 2) {
            int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8);
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append('=');
        }
        return out.toString();
    }

    /**
     * 解码 Base64 字符串；忽略空白字符，遇到非法字符或长度不对时抛出 IOException
     */
    public static byte[] decode(String s) throws IOException {
        if (s == null) {
            throw new NullPointerException("Input string was null.");
        }
        byte[] chars = s.getBytes(StandardCharsets.US_ASCII);
        int[] quad = new int[4];
        int quadLen = 0;
        int padding = 0;
        byte[] out = new byte[chars.length * 3 / 4 + 3];
        int outLen = 0;
        for (byte b : chars) {
            char c = (char) (b & 0xff);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            int value;
            if (c == '=') {
                if (quadLen < 2) {
                    throw new IOException("Bad Base64 input: misplaced padding");
                }
                padding++;
                value = 0;
            } else {
                if (padding > 0 || c >= 128 || DECODABET[c] < 0) {
                    throw new IOException("Bad Base64 input character '" + c + "'");
                }
                value = DECODABET[c];
            }
            quad[quadLen++] = value;
            if (quadLen == 4) {
                int n = (quad[0] << 18) | (quad[1] << 12) | (quad[2] << 6) | quad[3];
                out[outLen++] = (byte) (n >>> 16);
                if (padding < 2) {
                    out[outLen++] = (byte) (n >>> 8);
                }
                if (padding < 1) {
                    out[outLen++] = (byte) n;
                }
                quadLen = 0;
            }
        }
        if (quadLen != 0) {
            throw new IOException("Bad Base64 input: truncated");
        }
        byte[] result = new byte[outLen];
        System.arraycopy(out, 0, result, 0, outLen);
        return result;
    }
}
