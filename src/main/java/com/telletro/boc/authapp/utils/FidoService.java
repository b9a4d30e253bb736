/*
 * Declares the calls the app makes to the FIO server: each method takes a request model, or
 * nothing, and returns the server's response model directly with no callback, so a caller has the
 * result when the call returns. FidoSdkManager creates a FioApiClient as the one shared instance
 * and hands it out through getFidoService.
 */
package com.telletro.boc.authapp.utils;

import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;

/**
 * Interface to the FIO server
 *
 */
public interface FidoService {

    FioTransactionRequestResponse requestFioTransaction(fidoid param);

    SoftTokenPreRegRequestResponse preRegisterSoftToken(fidoid fidoId);

    /**
     * cancelFioTransaction, cancelFioAuthentication, confirmFioTransaction and
     * finishFioTransaction all return FioTransactionResponseResponse, so callers cannot tell their
     * results apart by type.
     */
    FioTransactionResponseResponse cancelFioTransaction(FioCancelResponse fioCancelResponse);

    SoftTokenLockFioIdResponseResponse lockSoftTokenFioId(SoftTokenLockFioIdResponse fioLockRequest);

    SoftTokenAuthenticationResponseResponse authenticateSoftToken(SoftTokenAuthenticationResponse softTokenAuthenticationResponse);

    FioTransactionResponseResponse cancelFioAuthentication(FioCancelResponse fioCancelResponse);

    FioTransactionResponseResponse confirmFioTransaction(FioTransactionResponse fioTransactionResponse);

    FioAuthenticationResponseResponse processFioAuthentication(FioAuthenticationResponse fioAuthenticationResponse);

    FioCheckAuthenticatorAvailableResponse getFioAuthenticatorAvailability();

    /**
     * Takes the same fidoid argument and returns the same type as requestFioTransaction.
     */
    FioTransactionRequestResponse requestFioRegistration(fidoid fidoId);

    FioTransactionResponseResponse finishFioTransaction(FioTransactionResponse fioTransactionResponse);

    SoftTokenLockFioIdRequestResponse requestSoftTokenLockFioId(fidoid fidoId);

    /**
     * Returns a boxed Boolean, so the type admits null, and unboxing a null in a condition throws
     * NullPointerException.
     */
    Boolean isOfflineAttemptAllowed(int offlineAttemptCount);

    /**
     * Takes no argument and returns the same type as getFioAuthenticatorAvailability.
     */
    FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorAvailable();
}
