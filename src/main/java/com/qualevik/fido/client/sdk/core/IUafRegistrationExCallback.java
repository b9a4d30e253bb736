/*
 * Joins IChooseAuthenticator, IExternalUafRegistrationCallback and IServerDataAuthenticate into
 * one interface that adds no members.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafRegistrationExCallback extends IChooseAuthenticator, IExternalUafRegistrationCallback, IServerDataAuthenticate {
    
}
