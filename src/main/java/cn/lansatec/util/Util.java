package cn.lansatec.util;

/**
 * Argument checks.
 */
public class Util {

    private Util() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
