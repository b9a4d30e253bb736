/*
 * A paged UI authenticator used for authentication that also carries the authenticator options
 * chosen for it, and hands them to the fragment factory when its page is built.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator;

public class AuthenticationPagedUIAuthenticator extends PagedUIAuthenticator {

  Authenticator.AuthenticatorOption[] authenticatorOptions;
  
  public AuthenticationPagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator authenticator, Bundle bundle, 
      Authenticator.AuthenticatorCallback callback, AuthenticatorGroup group, Authenticator.AuthenticatorOption[] authenticatorOptions){
    super(metadata, authenticator, bundle, callback, group);
    this.authenticatorOptions = authenticatorOptions;
  }

  @Override
  public Fragment getFragment() throws Exception {
    // The options go first, followed by the authenticator and bundle given at construction.
    return fragmentFactory.createFragment(authenticatorOptions, authenticator, bundle);
  }
}
