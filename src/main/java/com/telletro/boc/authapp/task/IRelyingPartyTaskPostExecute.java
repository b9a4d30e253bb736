package com.telletro.boc.authapp.task;

import com.telletro.boc.authapp.model.RelyingPartyResponse;

/**
 * Standardised interface allowing relying party a decoupled interface through which to receive either a server error,
 * communications error or the response object.
 */
public interface IRelyingPartyTaskPostExecute<T> {
    /**
     * Called in main thread when a result is returned from the task.
     * @param response The deserialised respone, or the associated error details.
     */
    void onPostExecute(RelyingPartyResponse<T> response);
}
