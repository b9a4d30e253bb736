package com.telletro.boc.authapp.model;

/**
 * RelyingPartyResponse wraps a relying party response for easy error checks.
 *
 * @param <T> The response type.
 */
public class RelyingPartyResponse<T> {

    private Error mError;
    private T mResponse;

    public RelyingPartyResponse(T response) {
        mResponse = response;
    }

    public Error getError() {
        return mError;
    }

    public T getResponse() {
        return mResponse;
    }

    /**
     * Success means only that no error is set. The payload can still be null, for example when
     * built from a null Error, so callers check getResponse() as well.
     */
    public boolean isSuccessful() {
        return getError() == null;
    }

    public void setError(Error error) {
        mError = error;
    }

    public void setResponse(T response) {
        mResponse = response;
    }

    public RelyingPartyResponse(Error error) {
        mError = error;
    }
}
