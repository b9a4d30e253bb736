/*
 * Full-screen activity that runs discovery, one DiscoveryHandler at a time, for the ASM and client
 * lists passed in its intent. onCreate wraps each non-empty list in a handler, ASMs first, then
 * registerExternalAuthenticators starts the handler at currentIndex. That handler's listener
 * onError moves on to the next handler; after the last one, it finishes the activity and reports
 * completion through InitialiseResultDispatcher. Responses delivered through BaseUafActivity
 * arrive in onUafAppCommsComplete, which routes each one by request code to the handler with that
 * priority. A throw while starting the first handler finishes the activity and reports an
 * unexpected error.
 */
package com.qualevik.fido.client.sdk.init;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.manager.AsmDiscoveryHandler;
import com.qualevik.fido.client.sdk.manager.ClientDiscoveryHandler;
import com.qualevik.fido.client.sdk.manager.DiscoveryHandler;
import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.qualevik.fidosdklib.R;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitialiseSdkActivity extends BaseUafActivity {

    // Bundle extras to hold lists of ASMs and Clients
    public static final String ASM_LIST_EXTRA = "asmList";
    public static final String CLIENT_LIST_EXTRA = "clientList";

    /**
     * Handlers in run order, built once in onCreate; currentIndex points at the one currently
     * running.
     */
    List<DiscoveryHandler> authenticatorInitialisers;

    int currentIndex;

    /**
     * Request codes whose onError has already run, so a repeated report cannot advance
     * currentIndex twice.
     */
    Map<Integer, Boolean> handledIndices = new HashMap<>();

    /**
     * Linear search that returns the first handler whose priority equals the request code, or null
     * if none does.
     */
    private DiscoveryHandler findInitialiser(int priority) {
        DiscoveryHandler found = null;

        for (DiscoveryHandler h: authenticatorInitialisers) {
            if (h.getPriority() == priority) {
                found = h;
                break;
            }
        }

        return found;
    }

    private void handleInitialiseFailure(String msg, Throwable e) {
        Logger.logError(msg);
        Logger.logError(Logger.getStackTraceString(e));

        // A failure is always reported as UNEXPECTED_ERROR, whatever the throwable was.
        finish();

        InitialiseResultDispatcher.getInstance().notifyInitialiseFailed(Error.UNEXPECTED_ERROR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Parcelable[] asmList    = getIntent().getExtras().getParcelableArray(ASM_LIST_EXTRA);
            Parcelable[] clientList = getIntent().getExtras().getParcelableArray(CLIENT_LIST_EXTRA);

            authenticatorInitialisers = new ArrayList<>();
            currentIndex = 0;

            // Convert to the ResolveInfo type and store into a DiscoveryHandler
            // The ASM list is added before the Client list
            if (asmList != null && asmList.length > 0) {
                // The elements are copied one by one because a Parcelable[] cannot be cast to
                // ResolveInfo[] as a whole.
                ResolveInfo[] converted = new ResolveInfo[asmList.length];

                for (int i=0; i<asmList.length; i++) {
                    converted[i] = (ResolveInfo) asmList[i];
                }

                authenticatorInitialisers.add(new AsmDiscoveryHandler(converted));
            }

            if (clientList != null && clientList.length > 0) {
                ResolveInfo[] converted = new ResolveInfo[clientList.length];

                for (int i=0; i<clientList.length; i++) {
                    converted[i] = (ResolveInfo) clientList[i];
                }

                authenticatorInitialisers.add(new ClientDiscoveryHandler(converted));
            }

            // Log and finish if no ASM or Client lists are found - otherwise there is nothing for us to do
            if (authenticatorInitialisers.size() == 0) {
                Logger.logError("No ASM / Client lists passed to InitialiseSdkActivity");
                finish();
            } else {
                setContentView(R.layout.activity_initialise_sdk);

                // Show the activity full screen (hides the status bar)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Only the first handler's start is covered by this try; later handlers are
                // started from the listener.
                try {
                    registerExternalAuthenticators();
                } catch (Throwable t) {
                    handleInitialiseFailure("FIDO SDK failed to initalise", t);
                }
            }
        } else {
            Logger.logError("No ASM / Client lists passed to InitialiseSdkActivity");
            finish();
        }
    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String response, Error error){
        // Precondition: requestCode must equal some handler's priority, because findInitialiser
        // returns null otherwise.
        DiscoveryHandler handler = findInitialiser(requestCode);

        handler.onResponse(response, error);
    }

    protected void registerExternalAuthenticators() {
        // onError serves as the completion signal for each handler, whether or not msg reports a
        // failure. When msg is null, nothing is logged.
        authenticatorInitialisers.get(currentIndex).start(this, new DiscoveryHandler.DiscoveryListener() {
            @Override
            public synchronized void onError(int requestCode, String msg, Throwable t) {
                // Keep track of request codes that have been handled and ignore repeats
                if (!handledIndices.containsKey(requestCode)) {
                    handledIndices.put(requestCode, true);

                    if (msg != null) {
                        Logger.logError("Failed to initialize external authenticators: " + msg);
                        Logger.logError(Logger.getStackTraceString(t));
                    }

                    // If there are still more handlers to process, try the next one
                    if (++currentIndex < authenticatorInitialisers.size()) {
                        registerExternalAuthenticators();
                    } else {
                        // Otherwise, finish and notify the InitialiseResultDispatcher that initialisation is complete
                        finish();

                        InitialiseResultDispatcher.getInstance().notifyInitialiseComplete();
                    }
                }
            }
        });
    }
}
