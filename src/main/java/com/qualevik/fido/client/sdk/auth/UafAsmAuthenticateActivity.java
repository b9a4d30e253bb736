package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import asm.AsmIntentBuilder;
import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.qualevik.fidosdklib.R;
import logging.Logger;

public class UafAsmAuthenticateActivity extends BaseUafActivity {

    public static String EXTRA_AUTHENTICATE_ASM_REQUEST = "AuthenticateAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_deregister);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            String requestJson = bundle.getString(EXTRA_AUTHENTICATE_ASM_REQUEST);
            String uafAsmIdentifier = bundle.getString(EXTRA_UAF_ASM_IDENTIFIER);

            Gson gson = new Gson();
            AuthenticateAsmRequest request = gson.fromJson(requestJson, AuthenticateAsmRequest.class);

            AsmIntentBuilder builder = new AsmIntentBuilder(request);
            Intent asmIntent = builder.build();

            sendUafAsmIntent(AsmRequest.Type.Authenticate, asmIntent, uafAsmIdentifier);

        } catch (UafProcessingException e) {
            Logger.error("Failed to send UAF authentication ASM intent");
            finish();
            AuthResultDispatcher.getInstance().sendError(e.getError());
        } catch (Throwable e) {
            Logger.error("Failed to send UAF authentication ASM intent");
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
