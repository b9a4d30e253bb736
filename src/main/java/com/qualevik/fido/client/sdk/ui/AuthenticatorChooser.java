/*
 * Lets the user pick one authenticator set when more than one is offered. A single set goes to the
 * callback at once. Otherwise the sets are reduced to AAID arrays and sent as JSON to
 * ChooseAuthenticatorActivity, and the callback is kept until processActivityResult receives that
 * activity's result. That result is turned back into Authenticator metadata through the registry.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import app.sdk.SdkState;

import app.discovery.AuthenticatorRegistry;

public class AuthenticatorChooser extends AbstractFidoSdkUI implements
    IChooseAuthenticator {

  private Gson gson = new Gson();
  
  IChooseAuthenticatorCallback callback;
  
  public AuthenticatorChooser(Activity activity, int requestCode){
    super(activity, requestCode);
  }

  /**
   * The output keeps the input order, with one registry lookup per AAID.
   */
  private Authenticator[] lookupAuthenticators(String[] aaids){
    Authenticator[] authenticators = new Authenticator[aaids.length];
    for(int index = 0;index < aaids.length; index++){
      authenticators[index] = AuthenticatorRegistry.getInstance().getAuthenticator(aaids[index]);  
    }
    return authenticators;
  }
  
  private String[][] extractAaids(Authenticator[][] authenticatorSets){
    String[][] aaidSets = new String[authenticatorSets.length][];
    for(int index = 0; index < authenticatorSets.length; index++){
      aaidSets[index] = new String[authenticatorSets[index].length];
      for(int authIndex=0;authIndex < authenticatorSets[index].length; authIndex++){
        aaidSets[index][authIndex] = authenticatorSets[index][authIndex].getAaid();
      }
    }
    return aaidSets;
  }
  
  @Override
  public void chooseAuthenticator(Authenticator[][] authenticatorSets,
      IChooseAuthenticatorCallback callback) {
    // Without an Activity and a request code, nothing is launched and the callback is not called.
    if(!isInitialised()){
      return;
    }
    // An empty outer array also takes the else branch and opens the chooser.
    if(authenticatorSets.length == 1){
      callback.onChooseAuthenticatorComplete(authenticatorSets[0]);
    }else{
      Intent intent = new Intent(getActivity(), ChooseAuthenticatorActivity.class);
      String[][] aaidSets = extractAaids(authenticatorSets);
      intent.putExtra("authenticatorSets", gson.toJson(aaidSets));
      getActivity().startActivityForResult(intent, getRequestCode());  
      // Only this branch stores the callback, so results that arrive after a single-set choice are
      // ignored.
      this.callback = callback;
    }
  }

  @Override
  public void processActivityResult(int requestCode, int resultCode, Intent data) {
    if(this.callback == null){
      return;
    }
    if(requestCode == getRequestCode()){
      switch(resultCode){
        case Activity.RESULT_OK:
          // A null AAID array is passed on as a null set rather than treated as a failure.
          String[] aaids = data.getStringArrayExtra("chosenAuthenticatorSet");
          if(aaids == null){
            this.callback.onChooseAuthenticatorComplete((Authenticator[])null);
          }else{
            this.callback.onChooseAuthenticatorComplete(lookupAuthenticators(aaids));  
          }
          break;
        case Activity.RESULT_CANCELED:
          if(this.callback != null){
            this.callback.onChooseAuthenticatorFailed(SdkState.getInstance().getContext().getString(R.string.ui_activity_unexpected_cancel));
          }
          break;
      }
      // Cleared for every result with this request code, including other result codes, so one
      // launch notifies at most once.
      this.callback = null;
    }
  }

  @Override
  public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators PagedUIAuthenticators) {
  }

}
