/*
 * Turns deregister extensions found in the extension store into a deregistration run. generate
 * looks up extension IDs that match a vendor pattern. With none found it reports success at once.
 * Otherwise it builds a request whose entries come from the segments of each ID, passes it to
 * deregisterAaid, and reports the asynchronous result to the listener. The processing flag rejects
 * a second generate call while one is still pending.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;

import app.uaf.embedded.AuthRequestBase;
import app.extensions.ExtensionGenerator;
import app.extensions.ExtensionListener;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import logging.Logger;

import java.util.ArrayList;

public class ExtensionDeregistration implements ExtensionGenerator{

    private ExtensionStore extensionManager = SdkHolder.getStore();
    /**
     * Set just before deregisterAaid and cleared only inside its two callbacks.
     */
    private boolean processing = false;

    @Override
    public void generate(AuthRequestBase requestBase, final ExtensionListener listener) {

        try {
            String vendorId = "com.qualevik";
            // The vendor's dots are escaped so that they match literally. The ".*" parts may
            // themselves contain dots, so the exact five-segment shape is checked later, in
            // buildDeregistrationRequest.
            String pattern = "^" + vendorId.replace(".","\\.") + "\\..*\\..*\\.deregister";
            Bundle deregisterExtensions = extensionManager.getExtensionBundle(pattern);

            // With no matching extensions nothing is deregistered and the listener is told of
            // success right away.
            if (deregisterExtensions.size() == 0) {
                listener.onSuccess(null);
            }
            else if (!processing) {

                Logger.debug("Process deregistration extensions");
                processing = true;

                DeregistrationOperation op = new DeregistrationOperation();

                op.deregisterAaid(buildDeregistrationRequest(requestBase, deregisterExtensions), new IUafDeregistrationCallback() {
                    @Override
                    public void onUafDeregistrationComplete() {

                        Logger.debug("External client deregistration completed successfully");
                        processing = false;
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onUafDeregistrationFailed(int i, String s) {

                        Logger.debug("External client deregistration failed");
                        processing = false;
                        listener.onError(new UafProcessingException(new Error(i, s)));
                    }
                });
            }
            else {
                Logger.error("Deregistration extensions already being processed");
                listener.onError(new IllegalStateException("Deregistration extensions already being processed"));
            }
        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            listener.onError(e);
        } catch (Exception e) {
            Logger.error("Exception thrown during deregistration");
            Logger.error(Logger.getStackTrace(e));
            listener.onError(e);
        }
    }

    /**
     * Only the bundle keys are used. For example, "com.qualevik.X.K.deregister" splits into five
     * parts and yields AAID X and keyID K. Any other segment count throws PROTOCOL_ERROR, which
     * drops the whole request, and generate reports it. The header is copied from
     * requestBase.current().
     */
    protected String buildDeregistrationRequest(AuthRequestBase requestBase, Bundle deregisterExtensions) {

        ArrayList<DeregisterAuthenticator> list = new ArrayList();

        for (String id : deregisterExtensions.keySet()) {

            String[] ids = id.split("\\.");

            if(ids.length != 5) {
                Logger.error("Invalid deregister extension ID: " + id);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            DeregistrationRequests.addAuthenticator(list, ids[2], ids[3]);
        }

        return DeregistrationRequests.buildRequest(list, requestBase.current());
    }
}
