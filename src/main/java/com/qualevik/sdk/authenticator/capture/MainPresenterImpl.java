package com.qualevik.sdk.authenticator.capture;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Input handling of a passcode capture screen: passcode fields registered here cannot be copied,
 * pasted or selected.
 */
public class MainPresenterImpl {

    private final PasscodeFragment fragment;

    public MainPresenterImpl(PasscodeFragment fragment) {
        this.fragment = fragment;
    }

    protected PasscodeFragment getFragment() {
        return fragment;
    }

    public void registerInput(EditText field) {
        if (field == null) {
            return;
        }
        field.setLongClickable(false);
        field.setTextIsSelectable(false);
        field.setSaveEnabled(false);
        field.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
