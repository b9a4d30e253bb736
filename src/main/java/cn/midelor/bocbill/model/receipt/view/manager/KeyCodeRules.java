/*
 * Classifies key codes by numeric range. The ranges overlap: operators above 100 also count as
 * function keys above 70, and the point (11) and -1 count as digits.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

public class KeyCodeRules
{
    public static boolean isOperator(int code)
    {
        return code > 100;
    }

    public static boolean isEqualOrCommit(int code)
    {
        return code == 97 || code == 69;
    }

    public static boolean isDigitKey(int code)
    {
        return code < 50;
    }

    public static boolean isFunctionKey(int code)
    {
        return code > 70;
    }

}
