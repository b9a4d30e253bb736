package asm;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.uaf.intent.DiscoverIntentFactory;
import com.google.gson.GsonBuilder;

/** Builds the intent that carries an ASM request to an external ASM (UAF ASM API, Android intent binding). */
public class AsmIntentBuilder {

    private final AsmRequest request;

    public AsmIntentBuilder(AsmRequest request) {
        this.request = request;
    }

    public Intent build() {
        Intent intent = new Intent(DiscoverIntentFactory.ACTION_FIDO_OPERATION);
        intent.setType(DiscoverIntentFactory.MIME_UAF_ASM);
        intent.putExtra(DiscoverIntentFactory.EXTRA_MESSAGE,
                new GsonBuilder().disableHtmlEscaping().create().toJson(request));
        return intent;
    }
}
