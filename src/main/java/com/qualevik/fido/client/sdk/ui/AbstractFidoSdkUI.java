/*
 * Holds the Activity and request code that SDK UI helpers use to launch screens for a result, and
 * reports them ready only once both are set; subclasses read them through the protected getters.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;

public abstract class AbstractFidoSdkUI implements IFidoSdkUI {
  private Activity activity;
  private int requestCode;
  
  public AbstractFidoSdkUI(){}
  
  public AbstractFidoSdkUI(Activity activity, int requestCode){
    this.activity = activity;
    this.requestCode = requestCode;
  }
  
  protected Activity getActivity(){ return activity;}
  
  protected int getRequestCode(){ return requestCode;}

  /**
   * A request code of zero counts as unset, which is what the no-arg constructor leaves in place.
   */
  protected boolean isInitialised(){
    return (activity != null && requestCode != 0);
  }
  
  @Override
  public void setActivity(Activity activity) {
    this.activity = activity;
  } 

  @Override
  public void setRequestCode(int requestCode) {
    if (requestCode <= 0){
      throw new IllegalArgumentException("Request code must be greater than zero. Supplied value: " + requestCode);
    }
    this.requestCode = requestCode;
  }

 }
