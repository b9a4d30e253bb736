package com.qualevik.fido.client.sdk.uaf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.manager.AsmIntentAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.uaf.intent.DiscoverIntentFactory;
import com.qualevik.fido.client.sdk.uaf.intent.UafIntentType;
import com.qualevik.fido.client.sdk.uaf.protocol.UafOperationType;

import app.uaf.embedded.AuthenticatorRegistry;
import logging.Logger;

/**
 * Base of the invisible activities that talk to external FIDO UAF clients and ASMs by intent:
 * sends the intent for a result and hands the returned message to {@link #onUafAppCommsComplete}.
 * Request code 1 is used for UAF clients and 2 for ASMs (the priorities of the discovery handlers).
 */
public abstract class BaseUafActivity extends AppCompatActivity {
    public static final int REQUEST_CODE_UAF_CLIENT = 1;
    public static final int REQUEST_CODE_UAF_ASM = 2;

    /** Called with the message returned by the client or ASM, or with an error. */
    protected abstract void onUafAppCommsComplete(int requestCode, String resultData, Error error);

    public void sendUafClientIntent(UafIntentType type, Intent intent, ResolveInfo target) {
        intent.putExtra(DiscoverIntentFactory.EXTRA_UAF_INTENT_TYPE, type.name());
        send(intent, target, REQUEST_CODE_UAF_CLIENT);
    }

    public void sendUafClientIntent(UafOperationType operation, String uafMessage, String clientId) {
        Intent intent = DiscoverIntentFactory.create(UafIntentType.UAF_OPERATION);
        intent.putExtra(DiscoverIntentFactory.EXTRA_MESSAGE, uafMessage);
        AuthenticatorManager manager = findManager(clientId);
        if (!(manager instanceof ClientAuthenticatorManager)) {
            Logger.error("No UAF client with ID " + clientId + " for " + operation);
            onUafAppCommsComplete(REQUEST_CODE_UAF_CLIENT, null, Error.FIDO_UAF_CLIENT_NOT_FOUND);
            return;
        }
        send(intent, ((ClientAuthenticatorManager) manager).getResolveInfo(), REQUEST_CODE_UAF_CLIENT);
    }

    public void sendUafAsmIntent(AsmRequest.Type type, Intent intent, ResolveInfo target) {
        Logger.debug("Send ASM " + type + " request");
        send(intent, target, REQUEST_CODE_UAF_ASM);
    }

    public void sendUafAsmIntent(AsmRequest.Type type, Intent intent, String asmId) {
        AuthenticatorManager manager = findManager(asmId);
        if (!(manager instanceof AsmIntentAuthenticatorManager)) {
            Logger.error("No UAF ASM with ID " + asmId + " for " + type);
            onUafAppCommsComplete(REQUEST_CODE_UAF_ASM, null, Error.FIDO_UAF_CLIENT_NOT_FOUND);
            return;
        }
        sendUafAsmIntent(type, intent, ((AsmIntentAuthenticatorManager) manager).getResolveInfo());
    }

    private AuthenticatorManager findManager(String id) {
        for (Object m : AuthenticatorRegistry.getInstance().getAll()) {
            AuthenticatorManager manager = (AuthenticatorManager) m;
            if (manager.getName().equals(id)) {
                return manager;
            }
        }
        return null;
    }

    private void send(Intent intent, ResolveInfo target, int requestCode) {
        if (target == null || target.activityInfo == null) {
            onUafAppCommsComplete(requestCode, null, Error.FIDO_UAF_CLIENT_NOT_FOUND);
            return;
        }
        intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            Logger.error("External UAF component returned no result (code " + resultCode + ")");
            onUafAppCommsComplete(requestCode, null, Error.USER_CANCELLED);
            return;
        }
        short errorCode = data.getShortExtra(DiscoverIntentFactory.EXTRA_ERROR_CODE, (short) 0);
        String message = data.getStringExtra(DiscoverIntentFactory.EXTRA_MESSAGE);
        if (message == null) {
            message = data.getStringExtra(DiscoverIntentFactory.EXTRA_DISCOVERY_DATA);
        }
        Error error = errorCode == 0 ? Error.NO_ERROR : new Error(errorCode, "External UAF component error " + errorCode);
        onUafAppCommsComplete(requestCode, message, error);
    }
}
