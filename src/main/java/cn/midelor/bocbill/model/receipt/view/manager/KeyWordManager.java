/*
 * Defines the keypad's keys and the arithmetic behind them. The static list pairs each code with
 * its label, and these are the codes CalcInputHandler switches on. calculate applies one of the
 * three operator codes to a running total, and the decimal helpers limit entry to two places.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class KeyWordManager
{
    /**
     * getKeyWords returns this same list, so a change made by one caller is seen by every other
     * caller.
     */
    private static ArrayList<KeyItem> keyItems = new ArrayList<KeyItem>()
    {{

        add(new KeyItem(101, "+", 1));
        add(new KeyItem(1, "1", 1));
        add(new KeyItem(4, "4", 4));
        add(new KeyItem(7, "7", 7));
        add(new KeyItem(0, "0", 0));
        add(new KeyItem(102, "-", 1));
        add(new KeyItem(2, "2", 2));
        add(new KeyItem(5, "5", 5));
        add(new KeyItem(8, "8", 8));
        add(new KeyItem(10, "00", 1));
        add(new KeyItem(103, "*", 1));
        add(new KeyItem(3, "3", 3));
        add(new KeyItem(6, "6", 6));
        add(new KeyItem(9, "9", 9));
        add(new KeyItem(11, ".", 1));
        add(new KeyItem(50, "C", 1));
        add(new KeyItem(70, "del", 1));
        add(new KeyItem(97, "=", 1));
        add(new KeyItem(69, "收款", 1));

    }};

    /**
     * The third argument is the pending operator, and any other code, including -1, returns
     * operand unchanged. label must parse as a BigDecimal. For example, ("3", 12, 102) gives 9.
     */
    public static BigDecimal calculate(String label, BigDecimal operand, int lastCode)
    {
        BigDecimal decimal = new BigDecimal(label);

        switch (lastCode)
        {
            case 101:

                operand = operand.add(decimal);

                break;

            case 102:

                operand = operand.subtract(decimal);

                break;
            case 103:

                operand = operand.multiply(decimal);

                break;
        }
        return operand;
    }


    // True when the value already has two or more digits after the decimal point.
    public static boolean hasTooManyDecimals(String value)
    {
        // For "3.14" the length is 4 and the point is at 1, so 4 - 1 - 1 = 2 > 1 and the result is
        // true; "3.1" gives 1, so false.
        return hasDecimalPoint(value) && (value.length() - 1 - value.indexOf(".") > 1);

    }

    public static boolean hasDecimalPoint(String value)
    {
        return !TextUtils.isEmpty(value) && value.contains(".");
    }

    public static ArrayList<KeyItem> getKeyWords()
    {
        return keyItems;
    }
}
