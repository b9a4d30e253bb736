package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.qualevik.fido.client.sdk.uaf.protocol.UafOperationType;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;
import com.qualevik.fidosdklib.R;
import logging.Logger;

public class UafClientAuthenticateActivity extends BaseUafActivity {

    public static String EXTRA_AUTHENTICATION_REQUEST = "AuthenticationRequest";
    public static String EXTRA_UAF_CLIENT_IDENTIFIER = "UafClientIdentifier";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_client_deregister);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle bundle = getIntent().getExtras();
            String requestJson = bundle.getString(EXTRA_AUTHENTICATION_REQUEST);
            String clientId = bundle.getString(EXTRA_UAF_CLIENT_IDENTIFIER);

            Logger.debug("Sending authentication request to client with ID: " + clientId);

            UafOperationType opType = UafOperationType.Authentication;
            sendUafClientIntent(opType, UafProtocolUtils.buildMessage(opType, requestJson), clientId);
        }
        catch (UafProcessingException e) {
            Logger.error("Failed to send UAF client intent. Error Code: " + e.getError().getCode() + ", Message: " + e.getError().getMessage());
            finish();
            AuthResultDispatcher.getInstance().sendError(e.getError());
        }
        catch (Throwable e) {
            Logger.error("Failed to send UAF client intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            AuthResultDispatcher.getInstance().sendError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String resultData, com.qualevik.fido.client.sdk.core.Error error) {

        finish();

        if (error.getCode() == Error.NO_ERROR.getCode()) {
            AuthResultDispatcher.getInstance().sendMessage(resultData);
        } else {
            AuthResultDispatcher.getInstance().sendError(error);
        }
    }
}
