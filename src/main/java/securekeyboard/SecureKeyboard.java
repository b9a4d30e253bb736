package securekeyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.security.SecureRandom;

import cn.midelor.bocbill.R;

/**
 * Number pad for PIN and password fields, shown at the bottom of the screen. The digits change places every time
 * the pad is shown, so that the position of a touch does not tell the digit.
 */
public class SecureKeyboard {
    private static final int[] DIGIT_KEY_IDS = {
            R.id.baseui_key_slot_0, R.id.baseui_key_slot_1, R.id.baseui_key_slot_2, R.id.baseui_key_slot_3,
            R.id.baseui_key_slot_4, R.id.baseui_key_slot_5, R.id.baseui_key_slot_6, R.id.baseui_key_slot_7,
            R.id.baseui_key_slot_8, R.id.baseui_key_slot_9
    };

    private final SecureRandom random = new SecureRandom();
    private final TextView[] digitKeys = new TextView[DIGIT_KEY_IDS.length];
    private PopupWindow popupWindow;
    private KeyboardBinder binder;

    private SecureKeyboard(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.baseui_secure_keyboard, null);
        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    binder.onKey(((TextView) v).getText().charAt(0));
                }
            }
        };
        for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
            digitKeys[i] = content.findViewById(DIGIT_KEY_IDS[i]);
            digitKeys[i].setOnClickListener(digitListener);
        }
        content.findViewById(R.id.baseui_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    binder.onDelete();
                }
            }
        });
        content.findViewById(R.id.baseui_key_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.dialog_style);
    }

    public static SecureKeyboard create(Context context) {
        return new SecureKeyboard(context);
    }

    /**
     * Makes the pad type into the binder's field.
     */
    public SecureKeyboard bind(KeyboardBinder keyboardBinder) {
        this.binder = keyboardBinder;
        return this;
    }

    public void show() {
        if (popupWindow == null || binder == null || popupWindow.isShowing()) {
            return;
        }
        final View anchor = binder.getTarget();
        if (anchor.getWindowToken() == null) {
            // not attached yet: try again once the field is on screen
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() != null) {
                        show();
                    }
                }
            });
            return;
        }
        shuffleDigits();
        binder.hideSystemKeyboard();
        anchor.requestFocus();
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Closes the pad and lets go of the field; the pad cannot be shown again.
     */
    public void release() {
        hide();
        popupWindow = null;
        binder = null;
    }

    private void shuffleDigits() {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        for (int i = digits.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char tmp = digits[i];
            digits[i] = digits[j];
            digits[j] = tmp;
        }
        for (int i = 0; i < digitKeys.length; i++) {
            digitKeys[i].setText(String.valueOf(digits[i]));
        }
    }
}
