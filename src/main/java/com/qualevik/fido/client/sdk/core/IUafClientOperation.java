package com.qualevik.fido.client.sdk.core;

/**
 * Handle to an operation started by the SDK.
 */
public interface IUafClientOperation {

}
