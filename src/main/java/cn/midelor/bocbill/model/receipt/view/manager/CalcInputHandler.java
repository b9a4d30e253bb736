/*
 * Turns keypad presses into an amount entry with simple chained arithmetic. onResult gets one
 * KeyItem per press and switches on its code. The entry text in inputBuilder, the running total in
 * operand, the pending operator, hasOperand and lastCode together decide whether a key extends the
 * entry, starts a new one, or folds the entry into the total. Operators apply strictly in the
 * order pressed, with no precedence. Every change goes to DisplayCallback as a two-decimal string,
 * and isCommit is true only for the result of the commit key, code 69.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

import android.util.Log;

import callback.ResultCallback;

import cn.midelor.bocbill.support.utils.ButtonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalcInputHandler implements ResultCallback<Void, KeyItem>
{
    /**
     * -1 means no previous key; KeyCodeRules.isDigitKey counts it as a digit, since -1 < 50.
     */
    private int lastCode = -1;
    private int pendingOperator = -1;
    private boolean hasOperand = false;
    // Inputs at or above 10^9 are rejected.
    private BigDecimal maxValue = new BigDecimal(10).pow(9);

    private StringBuilder inputBuilder;
    private BigDecimal operand;
    private DecimalFormat formatter = new DecimalFormat("0.00");
    private DisplayCallback callback;

    public interface DisplayCallback
    {
        void onDisplayChanged(String display, boolean isCommit);
    }

    public CalcInputHandler(DisplayCallback callback)
    {
        this.callback = callback;
        inputBuilder = new StringBuilder(String.valueOf("0"));
        operand = java.math.BigDecimal.valueOf(0);
        updateDisplay(inputBuilder.toString(), false);
    }

    private void updateDisplay(String value, boolean isCommit)
    {
        if (callback != null)
        {
            // Rounds half-up to two places before the "0.00" format: "12.345" shows as "12.35",
            // "5" as "5.00", and an entry ending in a point such as "12." as "12.00".
            BigDecimal bigValue = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            callback.onDisplayChanged(formatter.format(bigValue), isCommit);
        }
    }

    /**
     * Used by equals and commit. After a digit key the entry is combined with the total: operand
     * 12, pending 101 and entry "3" give 15, and with no total yet the entry itself becomes the
     * total. After any other key the entry is taken as is. clear() then resets all state and
     * reports "0.00" before the result is reseeded and reported. lastCode becomes 97 or 69, so the
     * next digit starts a fresh entry.
     */
    private void handleResult(KeyItem item, boolean isCommit)
    {
        String newDisplay;

        if (KeyCodeRules.isDigitKey(lastCode))
        {
            if (hasOperand)
            {
                operand = KeyWordManager.calculate(inputBuilder.toString(), operand, pendingOperator);
                inputBuilder = new StringBuilder(operand.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            } else
            {
                hasOperand = true;
                operand = new BigDecimal(inputBuilder.toString());
            }
            newDisplay = operand.toString();
        } else
        {
            newDisplay = inputBuilder.toString();
        }

        clear();
        operand = new BigDecimal(newDisplay);
        inputBuilder = new StringBuilder(newDisplay);
        lastCode = item.getCode();
        updateDisplay(newDisplay, isCommit);
    }

    /**
     * True when the candidate reaches 10^9: "999999999" plus "9" gives 9999999999, so that digit
     * is refused.
     */
    private boolean exceedsLimit(String input)
    {
        return maxValue.compareTo(new BigDecimal(input)) <= 0;
    }

    /**
     * Runs before a digit or point. After an operator the entry restarts at "0", and after equals
     * or commit all state is cleared, dropping the shown result.
     */
    private void resetForOperator()
    {
        if (KeyCodeRules.isOperator(lastCode))
        {
            lastCode = -1;
            inputBuilder = new StringBuilder(String.valueOf("0"));
        }
        if (KeyCodeRules.isEqualOrCommit(lastCode))
        {
            clear();
        }
    }

    public void clear()
    {
        inputBuilder = new StringBuilder(String.valueOf(0));
        operand = java.math.BigDecimal.valueOf(0);
        lastCode = -1;
        pendingOperator = -1;
        hasOperand = false;
        updateDisplay(inputBuilder.toString(), false);
    }

    @Override
    public Void onResult(KeyItem item, int index)
    {
        switch (item.getCode())
        {
            case 97:
                handleResult(item, false);
                break;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                resetForOperator();
                // Once the entry has two decimals, further digits are ignored, though lastCode
                // still changes.
                if (!KeyWordManager.hasTooManyDecimals(inputBuilder.toString()))
                {
                    // An entry of zero or less is replaced rather than extended: "0" then "5"
                    // gives "5", and "0" then "00" stays "0". But "0." then "5" gives "0.5",
                    // because an entry containing a point is kept and appended to.
                    if (new BigDecimal(inputBuilder.toString()).compareTo(BigDecimal.ZERO) <= 0 || (hasOperand && KeyCodeRules.isOperator(lastCode)))
                    {
                        String newValue = item.getLabel();
                        if (inputBuilder.toString().contains("."))
                        {
                            newValue = inputBuilder.toString() + newValue;
                        } else if (10 == item.getCode())
                        {
                            newValue = String.valueOf(0);
                        }
                        inputBuilder = new StringBuilder(newValue);
                    } else if (!exceedsLimit(inputBuilder.toString() + item.getLabel()))
                    {
                        inputBuilder.append(item.getLabel());
                    }
                }
                lastCode = item.getCode();
                updateDisplay(inputBuilder.toString(), false);
                break;

            case 11:
                resetForOperator();
                if (!inputBuilder.toString().contains("."))
                {
                    inputBuilder.append(".");
                    lastCode = item.getCode();
                }
                updateDisplay(inputBuilder.toString(), false);
                break;

            case 50:
                clear();
                updateDisplay(inputBuilder.toString(), false);
                break;

            // Delete is ignored right after operators (101-103) and equals (97), which
            // isFunctionKey covers as codes above 70. Removing the last character of "7" leaves
            // "", which is refilled with "0".
            case 70:
                if (!KeyCodeRules.isFunctionKey(lastCode))
                {
                    if (inputBuilder.length() > 0)
                    {
                        inputBuilder.deleteCharAt(inputBuilder.length() - 1);
                    }
                    if (inputBuilder.length() == 0)
                    {
                        inputBuilder.append(0);
                    }
                    updateDisplay(inputBuilder.toString(), false);
                }
                break;

            case 103:
            case 101:
            case 102:
                // A second operator in a row only replaces the pending one, so 5, +, - subtracts.
                // Otherwise the entry is folded into the total at once: 2, +, 3, * shows 5 with
                // multiply pending.
                if (KeyCodeRules.isOperator(lastCode))
                {
                    pendingOperator = item.getCode();
                } else
                {
                    if (hasOperand)
                    {
                        operand = KeyWordManager.calculate(inputBuilder.toString(), operand, pendingOperator);
                        pendingOperator = item.getCode();
                        inputBuilder = new StringBuilder(operand.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                    } else
                    {
                        hasOperand = true;
                        operand = new BigDecimal(inputBuilder.toString());
                        pendingOperator = item.getCode();
                    }
                }
                lastCode = item.getCode();
                updateDisplay(inputBuilder.toString(), false);
                break;

            case 69:
                // The commit is skipped whenever ButtonUtils.isFastDoubleClick() returns true.
                if (!ButtonUtils.isFastDoubleClick())
                {
                    handleResult(item, true);
                }
                break;
        }

        Log.d("showStr", "onItemClick() called with: showStr = [" + inputBuilder + "]");
        return null;
    }
}
