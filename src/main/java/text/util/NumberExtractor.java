/*
 * Pulls the first number out of text: it deletes every character except digits and dots, then
 * returns the first decimal if there is one, else the first run of digits.
 */
package text.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberExtractor {

    public static final Pattern decimalPattern = Pattern.compile("(\\d+\\.\\d+)");
    public static final Pattern integerPattern = Pattern.compile("(\\d+)");

    public static String extractNumber(String code) {
        String extractedNumber = "";
        if (!TextUtils.isEmpty(code)){
            // Removing separators joins digits, so "¥1,234.50" becomes "1234.50".
            code = code.replaceAll("[^0-9\\.]", "");
        } else {
            return extractedNumber;
        }

        Matcher decimalMatcher = decimalPattern.matcher(code);
        // A decimal match wins. For example, "v1.2.3" is reduced to "1.2.3" and yields "1.2";
        // "a.b" leaves ".", which matches neither pattern and gives "".
        if (decimalMatcher.find()) {
            if (decimalMatcher.group(1) != null) {
                extractedNumber = decimalMatcher.group(1);
            }
        } else {
            Matcher integerMatcher = integerPattern.matcher(code);
            if (integerMatcher.find()) {
                if (integerMatcher.group(1) != null) {
                    extractedNumber = integerMatcher.group(1);
                }
            }
        }
        return extractedNumber;
    }
}
