package securekeyboard;

import android.content.Context;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Connects a {@link SecureKeyboard} to the field it types into. The system keyboard is kept away from the field.
 */
public class KeyboardBinder {
    private final EditText target;

    public KeyboardBinder(EditText target) {
        this.target = target;
        target.setShowSoftInputOnFocus(false);
    }

    EditText getTarget() {
        return target;
    }

    void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Adds a key at the end of the field; the field's input filters (length) apply.
     */
    void onKey(char key) {
        Editable text = target.getText();
        if (text == null) {
            return;
        }
        text.append(key);
        target.setSelection(target.length());
    }

    void onDelete() {
        Editable text = target.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        text.delete(text.length() - 1, text.length());
        target.setSelection(target.length());
    }
}
