/*
 * A short-lived screen that sends a deregistration message to each external UAF client named in
 * its intent, one at a time. sendDeregistrationRequestToClient re-reads the extras, wraps the JSON
 * in a protocol message and sends it to the current client, advancing the index.
 * onUafAppCommsComplete sends to the next client until the index reaches the end, then finishes
 * and reports through DeregistrationHandler. Only the error from the last client's exchange
 * decides whether completion or failure is reported.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fidosdklib.R;

import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.qualevik.fido.client.sdk.uaf.protocol.UafOperationType;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;

import logging.Logger;

public class UafClientDeregisterActivity extends BaseUafActivity {

    public static String EXTRA_DEREGISTRATION_REQUEST = "DeregistrationRequest";
    public static String EXTRA_UAF_CLIENT_IDENTIFIERS = "UafClientIdentifiers";

    private String requestJson;
    private String[] clientIds;
    /**
     * Points at the next client to contact and is incremented as part of the send call. For
     * example, with one client the index is 1 after the first send, so the first completion hits
     * the end and reports the result.
     */
    private int clientIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_client_deregister);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sendDeregistrationRequestToClient();
    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String resultData, com.qualevik.fido.client.sdk.core.Error error) {

        // Equality with the array length means every client has been sent a request.
        if(clientIndex == clientIds.length) {

            finish();

            if (error.getCode() == Error.NO_ERROR.getCode()) {
                DeregistrationHandler.getInstance().sendComplete();
            } else {
                DeregistrationHandler.getInstance().sendFailure(error);
            }

        } else {
            sendDeregistrationRequestToClient();
        }
    }

    protected void sendDeregistrationRequestToClient(){

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Re-read on each call; the extras do not change, so each client receives the same
            // JSON.
            requestJson = bundle.getString(EXTRA_DEREGISTRATION_REQUEST);
            clientIds = bundle.getStringArray(EXTRA_UAF_CLIENT_IDENTIFIERS);

            // A missing client array or an index past the end raises an exception that the
            // Throwable branch reports as UNEXPECTED_ERROR.
            Logger.debug("Sending deregistration request to client with ID: " + clientIds[clientIndex].toString());

            UafOperationType opType = UafOperationType.Deregistration;
            sendUafClientIntent(opType, UafProtocolUtils.buildMessage(opType, requestJson), clientIds[clientIndex++]);
        }
        catch (UafProcessingException e) {
            Logger.error("Failed to send UAF client intent. Error Code: " + e.getError().getCode() + ", Message: " + e.getError().getMessage());
            finish();
            DeregistrationHandler.getInstance().sendFailure(e.getError());
        }
        catch (Throwable e) {
            Logger.error("Failed to send UAF client intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            DeregistrationHandler.getInstance().sendFailure(Error.UNEXPECTED_ERROR);
        }
    }
}
