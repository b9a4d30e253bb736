/*
 * Formats collections, maps and arrays for log output and parses digits out of text. The
 * collection and object-array printers skip null elements and remove the trailing separator. The
 * primitive-array printers cap output at MAX_PRINT_ITEMS values. The object-based printers return
 * an empty string for null or empty input, while the primitive ones defer to Arrays.toString and
 * so give "null".
 */
package com.drabelio.zeta.util2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class StringUtils {

    /**
     * Collects up to count digits in order, skipping every other character, then parses them:
     * parseDigits("v1.2.3-45", 3) collects "123" and returns 123. Blank input, no digits or a
     * count of zero or less gives 0. Ten or more digits can exceed int range, where
     * Integer.parseInt throws NumberFormatException.
     */
    public static int parseDigits(String s, int count) {
        if (isBlank(s)) return 0;

        String dds = "";
        for (int i = 0; i < s.length() && dds.length() < count; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c))
                dds += c;
        }

        if (!isBlank(dds)) {
            return Integer.parseInt(dds);
        } else {
            return 0;
        }
    }

    /**
     * Strings made only of whitespace count as blank, because trim strips characters up to U+0020.
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    public static final int MAX_PRINT_ITEMS = 20;

    public static <T> String collectionToString(Collection<T> collection){
        String s = "";
        if(collection != null && !collection.isEmpty()){
            // Output looks like [size=3: a,b,c]; size counts null elements even though they are
            // not printed.
            final StringBuilder builder = new StringBuilder("[size="+collection.size()+": ");
            for(T t: collection){
                if(t != null){
                    builder.append(t.toString());
                    builder.append(",");
                }
            }
            // The last comma is always the one appended after the final printed element. If every
            // element was null there is none, and the result is [size=n: ].
            int index = builder.lastIndexOf(",");
            if(-1 != index){
                builder.deleteCharAt(index);
            }
            s = builder.append("]").toString();
        }
        return s;
    }

    public static <T> String joinCollection(Collection<T> collection, String sep){
        String s = "";
        if(collection != null && !collection.isEmpty()){
            final StringBuilder builder = new StringBuilder();
            for(T t: collection){
                if(t != null){
                    builder.append(t.toString());
                    builder.append(sep);
                }
            }
            // Deleting from the last sep to the end drops the trailing separator. An empty sep
            // makes lastIndexOf return the builder's length, so nothing is removed.
            int index = builder.lastIndexOf(sep);
            if(-1 != index){
                builder.delete(index, builder.length());
            }
            s = builder.toString();
        }
        return s;
    }

    /**
     * Each entry prints through Map.Entry.toString, which is key=value for HashMap, inside the
     * collectionToString wrapper.
     */
    public static <K, V> String mapToString(Map<K, V> map){
        String s = "";
        if(map != null && !map.isEmpty()){
            Set<Map.Entry<K, V>> entrySet = map.entrySet();
            s = collectionToString(entrySet);
        }
        return s;
    }

    /**
     * Prints only the first 20 values with no marker that more exist, so a 25-byte array shows 20
     * values in brackets. Arrays of 20 or fewer, and null, go through Arrays.toString.
     */
    public static String bytesToString(byte[] data) {
        if (data == null || data.length <= MAX_PRINT_ITEMS) {
            return Arrays.toString(data);
        } else {
            StringBuilder builder = new StringBuilder(120);
            builder.append('[');
            builder.append(data[0]);
            for (int i = 1; i < MAX_PRINT_ITEMS; ++i) {
                builder.append(", ");
                builder.append(data[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }

    /**
     * Same cap and layout as bytesToString.
     */
    public static String intArrayToString(int[] data) {
        if (data == null || data.length <= MAX_PRINT_ITEMS) {
            return Arrays.toString(data);
        } else {
            StringBuilder builder = new StringBuilder(120);
            builder.append('[');
            builder.append(data[0]);
            for (int i = 1; i < MAX_PRINT_ITEMS; ++i) {
                builder.append(", ");
                builder.append(data[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }

    /**
     * Same layout as collectionToString, using the array length as the size.
     */
    public static <T> String arrayToString(T[] array){
        String s = "";
        if(array != null && array.length > 0){
            final StringBuilder builder = new StringBuilder("[size="+array.length+": ");
            for(T t: array){
                if(t != null){
                    builder.append(t.toString());
                    builder.append(",");
                }
            }
            int index = builder.lastIndexOf(",");
            if(-1 != index){
                builder.deleteCharAt(index);
            }
            s = builder.append("]").toString();
        }
        return s;
    }

    public static <T> String joinArray(T[] array, String sep){
        String s = "";
        if(array != null && array.length > 0){
            final StringBuilder builder = new StringBuilder();
            for(T t: array){
                if(t != null){
                    builder.append(t.toString());
                    builder.append(sep);
                }
            }
            int index = builder.lastIndexOf(sep);
            if(-1 != index){
                builder.delete(index, builder.length());
            }
            s = builder.toString();
        }
        return s;
    }

    /**
     * Same cap and layout as bytesToString.
     */
    public static String shortArrayToString(short[] data) {
        if (data == null || data.length <= MAX_PRINT_ITEMS) {
            return Arrays.toString(data);
        } else {
            StringBuilder builder = new StringBuilder(120);
            builder.append('[');
            builder.append(data[0]);
            for (int i = 1; i < MAX_PRINT_ITEMS; ++i) {
                builder.append(", ");
                builder.append(data[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }
}
