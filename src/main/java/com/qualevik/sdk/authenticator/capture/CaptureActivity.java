/*
 * Hosts one capture fragment, whose class arrives in the launching intent's extras, and finishes
 * once that fragment reports completion or failure. Back presses and a CancelAuthUI event on the
 * local event bus also end the flow, the event by sending error code 5 to the handler id from the
 * extras. Every touch is passed to registered TouchListeners before normal dispatch, and the
 * window is marked secure unless a shared flag disables it.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.SharedFlags;
import com.qualevik.sdk.authenticator.common.R;

import util.EventListener;
import util.LocalEventBus;
import util.ProgressHelper;

import java.util.ArrayList;

public class CaptureActivity extends AppCompatActivity
implements CaptureFragment.CaptureCallback
{

    public static interface TouchListener {
        boolean onTouch(MotionEvent event);
    }

    private CaptureFragment fragment = null;
    private String authenticatorId = null;
    private String handlerId = null;
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();
    private EventListener eventReceiver;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Listeners only observe: their return values are ignored and the event always reaches
        // normal dispatch.
        for(TouchListener listener: touchListeners){
            if(listener != null){
                listener.onTouch(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    protected String getAuthenticatorID() {
        return authenticatorId;
    }

    protected CaptureFragment getFragment() {
        return fragment;
    }

    protected String getHandlerID() {
        return handlerId;
    }

    @Override
    public void onBackPressed() {
        // With a fragment, cancelling is left to it; without one, error 5 is sent to the handler
        // directly before the default back handling.
        if (fragment != null) {
            fragment.cancelCapture();
        } else {
            AbstractAuthenticator.sendErrorMessage(getHandlerID(), 5, null, 0);
            super.onBackPressed();
        }
    }

    @Override
    public void onCaptureComplete(Bundle bundle) {
        fragment = null;
        finish();
    }

    @Override
    public void onCaptureFailed(Bundle bundle, int errorCode, String message) {
        fragment = null;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and display on non-secure screens; it is applied unless
        // shared flag B is set.
        if (!SharedFlags.getInstance().getFlagB()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_capture);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        authenticatorId = extras.getString("extra.id");
        handlerId = extras.getString("extra.handler.id");
        // The fragment class is read as a Serializable extra and instantiated reflectively, so it
        // needs a public no-argument constructor.
        Class<?> fragmentClass = (Class<?>) extras.getSerializable("extra.fragment");
        try {
            fragment = onCreateFragment(fragmentClass);
            if (fragment != null) {
                // The fragment receives the full intent extras as its arguments.
                fragment.setArguments(extras);
                replaceFragment(fragment);
                eventReceiver = onCreateEventReceiver();
            } else {
                replaceFragment(new NotSupportedFragment());
            }

            LocalEventBus.getInstance(this).register(eventReceiver);

            String versionName = "";
            Log.i("DAON", "Daon Authenticator " + versionName);

        }
        catch (Exception e) {
            // Any exception while creating or showing the fragment is printed and swallowed; the
            // activity stays open.
            e.printStackTrace();
        }
    }

    protected EventListener onCreateEventReceiver() {
        return new EventListener() {
            @Override
            public void onEvent(String eventId, Bundle bundle) {
                if (eventId.equals("CancelAuthUI")) {
                    // Marks the fragment busy and hides the activity's progress indicator before
                    // reporting cancellation with error 5 and finishing.
                    fragment.setBusy(true);
                    CaptureActivity.this.setBusy(false);
                    AbstractAuthenticator.sendErrorMessage(getHandlerID(), 5, null, 0);
                    finish();
                }
            }
        };
    }

    protected  CaptureFragment onCreateFragment( Class<?> fragmentClass) throws Exception{
        return fragmentClass != null ?(CaptureFragment) fragmentClass.newInstance() : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        LocalEventBus.getInstance(this).unregister(eventReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 is consumed without any action; other ids go to the default handling.
            case 0:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void registerMyOnTouchListener(TouchListener listener){
        // Duplicates are allowed, and unregister removes one occurrence at a time.
        touchListeners.add(listener);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever fragment sits in the R.id.fragment container; commit schedules the
        // change rather than running it immediately.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }

    protected void setBusy(boolean state) {
        if (state) {
            ProgressHelper.show(this, null);
        }
        else {
            ProgressHelper.hide(this);
        }
    }

    public void unregisterMyOnTouchListener(TouchListener listener){
        touchListeners.remove(listener);
    }

}
