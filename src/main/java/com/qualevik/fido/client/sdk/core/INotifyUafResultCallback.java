package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.Date;

/**
 * Interface used to manage the callback on the result of notification.<br>
 *
 * @see IFidoSdk
 */
public interface INotifyUafResultCallback {

    /**
     * Class used to warn the client about an upcoming expiry.
     */
    class ExpiryWarning {
        private Authenticator authenticator;
        private Date expiryDate;

        /**
         * Holder class for passing information about an expiring authenticator.
         *
         * @param authenticator The authenticator for which a warning was created.
         * @param expiryDate    Expiry date.
         */
        public ExpiryWarning(Authenticator authenticator, Date expiryDate) {
            // Stores both references as given, without null checks or copies; neither field can be
            // changed afterwards through this class.
            this.authenticator = authenticator;
            this.expiryDate = expiryDate;
        }

        public Authenticator getAuthenticator() {
            return authenticator;
        }

        /**
         * Returns the stored Date itself, and Date is mutable, so changing it alters the date
         * every holder of this warning sees.
         */
        public Date getExpiryDate() {
            return expiryDate;
        }
    }

    /**
     * Method invoked by the SDK with expiry warnings.
     *
     * @param expiryWarnings warnings array.
     * @see ExpiryWarning
     */
    void onExpiryWarning(final ExpiryWarning[] expiryWarnings);
}
