/*
 * Accepts an authenticator whose attachment-hint bits share at least one bit with the hint in the
 * criteria, or any authenticator when no hint is given.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttachmentHintMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        if (matchCriteria.attachmentHint == null) {
            return true;
        }

        long authenticatorAttachmentHint =
                authenticator.getAttachmentHint();

        // For example, criteria 0x3 and authenticator 0x2 give 0x2, a match; criteria 0x1 and
        // authenticator 0x2 give 0, a rejection.
        return (matchCriteria.attachmentHint.longValue()
                & authenticatorAttachmentHint) != 0;
    }
}
