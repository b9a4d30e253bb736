package text.util;

/**
 * Writes an int as Arabic digits with Chinese unit characters between them. Each digit is paired
 * with a unit from the lowest place up, and the extra zeros and the final unit are then removed.
 */
public class ChineseNumberFormatter {
    private static final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Twelve units cover every place of an int, which has at most ten digits.
     */
    private static final char[] units = {'元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟'};

    public static String toChinese(int num) {
        // Negative numbers skip the loop and return "".
        if (num == 0) {
            return "0";
        }

        String chineseNumber = "";
        int unitIndex = 0;

        if (num == 10) {
            return "拾";
        } else if (num > 10 && num < 20) {
            // For example, 15 gives "拾5".
            return "拾" + num % 10;
        }

        // Tracing 105: the loop builds "5元", then "0拾5元", then "1佰0拾5元".
        while (num > 0) {
            chineseNumber = units[unitIndex] + chineseNumber;
            chineseNumber = digits[num % 10] + chineseNumber;
            num /= 10;
            unitIndex++;
        }

        // 去除多余的零
        chineseNumber = chineseNumber.replaceAll("0[拾佰仟]", "0");
        // Continuing 105: "0拾" becomes "0", giving "1佰05元". For 20, "2拾0元" becomes "2拾元" here.
        chineseNumber = chineseNumber.replaceAll("0+亿", "亿");
        chineseNumber = chineseNumber.replaceAll("0+万", "万");
        chineseNumber = chineseNumber.replaceAll("0+元", "元");
        chineseNumber = chineseNumber.replaceAll("0+", "0");
        // The trailing unit is removed, so 105 gives "1佰05" and 20 gives "2拾".
        chineseNumber = chineseNumber.replace("元", "");

        return chineseNumber;
    }
}
