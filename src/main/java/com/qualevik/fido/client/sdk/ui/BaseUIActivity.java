package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import util.LocalEventBus;
import util.EventListener;

/**
 * Base activity for the SDK UI screens. It finishes itself when a
 * cancel event is received from the local event bus.
 */

public abstract class BaseUIActivity extends AppCompatActivity {
  /**
   * Broadcasting this event through LocalEventBus closes every open SDK screen.
   */
  public static final String EVENT_CANCEL_SDK_UI = "CancelSdkUi";

  private final EventListener eventListener = new EventListener() {
    @Override
    public void onEvent(String event, Bundle extras) {
      if(event.equals(EVENT_CANCEL_SDK_UI)){
        finish();
      }
    }
  };
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each screen listens for the cancel event from creation until it is destroyed.
    LocalEventBus.getInstance(this).register(eventListener);
  }

  @Override
  protected void onDestroy() {
    // The listener is an inner class that refers to this activity. Unregistering it here stops the
    // bus keeping a destroyed activity.
    LocalEventBus.getInstance(this).unregister(eventListener);
    super.onDestroy();
  }
  
  
}
