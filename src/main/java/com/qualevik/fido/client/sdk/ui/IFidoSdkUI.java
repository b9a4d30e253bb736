package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

/** A piece of SDK UI that runs on a host activity and gets its result through the activity's onActivityResult. */
public interface IFidoSdkUI {

    void setActivity(Activity activity);

    void setRequestCode(int requestCode);

    void processActivityResult(int requestCode, int resultCode, Intent data);
}
