/*
 * Runs a registration where the SDK client chooses authenticator sets, each handled in its own
 * slot context. selectAuthenticators asks the client to choose. processAuthenticatorSets then
 * validates the choice and generates SDK extensions, after which initialiseSlots builds one slot
 * per set and starts each slot's first authenticator group. Paged UI authenticators are gathered
 * through onShowUi and given to the client together once every slot has reported; later ones are
 * passed on singly. The first slot to finish all its groups wins, and its results make the
 * response and the stored keys. An error aborts the first group of each slot in turn, then reports
 * failure.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.UafOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

import app.extensions.ErrorCallback;
import app.extensions.SdkRegistry;
import logging.Logger;
import app.uaf.embedded.RegistrationContext;
import app.uaf.embedded.AuthenticatorList;
import altevex.PagedUiValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration used when the SDK client has not chosen the standard authenticator choice UI.
 * The SDK client chooses the authenticator sets and is given paged UI authenticators for them.
 */
class PagedRegistration extends RegistrationOperation {
    /**
     * Set to the slot whose result arrived last, so after completion createResponseMessage and
     * storeAllKeys read the winning slot.
     */
    private int currentIndex;
    /**
     * Carried through the abort chain and reported once every slot has been aborted.
     */
    private com.qualevik.fido.client.sdk.core.Error failureError;
    /**
     * The slot whose first group is being aborted; reset to 0 by each onError.
     */
    private int abortIndex;
    private RegistrationContext[] slots;
    private RegistrationPagedUIAuthenticator[] pagedAuthenticators;
    /**
     * Set once a slot completes or a non-cancel error arrives. After that, onResult and onError
     * ignore further calls.
     */
    private volatile boolean finished;
    private Authenticator[][] authenticatorSets;
    /**
     * Counts the slots whose paged UI has been stored. Reaching the set count triggers the batched
     * delivery.
     */
    private volatile int readyCount;

    private void initialiseSlots() {
        try {
            // Counters are reset before slots are rebuilt, so a new choice starts from a clean
            // state.
            readyCount = 0;
            finished = false;
            final int numberRegistrationSlots = authenticatorSets.length;
            slots = new RegistrationContext[numberRegistrationSlots];
            pagedAuthenticators = new RegistrationPagedUIAuthenticator[numberRegistrationSlots];
            //Initialise registration slots, in which SDK client chosen authenticators will be processed
            for (int slotIndex = 0; slotIndex < numberRegistrationSlots; slotIndex++) {
                slots[slotIndex] = new RegistrationContext(session);
                slots[slotIndex].index = slotIndex;
                // One authenticator group per response entry. authenticatorLists is sized to
                // collect one result per group.
                slots[slotIndex].responses = AuthenticatorGroup.groupAuthenticators(authenticatorSets[slotIndex],
                        AuthenticatorGroup.OperationType.NonTransactionOperation);
                slots[slotIndex].authenticatorLists = new ArrayList<AuthenticatorList<RegistrationEntry>>(slots[slotIndex].responses.size());
                // Each slot starts as soon as it is built, in index order.
                startSlot(slotIndex);
            }
        } catch (UafProcessingException e) {
            Logger.error("Exception thrown while attempting to initialise registration. Error: [" + e.getError() + "]");
            listener.onUafRegistrationFailed(e.getError());
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to initialise registration.");
            Logger.error(Logger.stackTrace(e));
            listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }

    private RegistrationContext getCurrentSlot() {
        return slots[currentIndex];
    }

    private void startSlot(int slotIndex) {
        // The current group's manager registers it with this object as the listener, so results
        // come back through onShowUi, onResult and onError.
        slots[slotIndex].currentResponse().getManager().startRegistration(slots[slotIndex].currentResponse(), slots[slotIndex], this);
    }

    protected void processAuthenticatorSets(Authenticator[][] authenticatorSets, boolean copyPolicyAuthenticator) {
        try {
            // Only sets supplied by the client are checked against the policy groups; the policy's
            // own groups are used as they are.
            if (copyPolicyAuthenticator) {
                UafMessageUtils.validateAuthenticatorSets(authenticatorSets, policy.getAuthenticatorGroups());
            }
            this.authenticatorSets = authenticatorSets;

            //Generate the SDK extensions for the registration
            SdkRegistry.getSdk().generateExtensions(session, new ErrorCallback() {
                @Override
                public void onError(Exception e) {
                    if (e != null) {
                        Logger.error("Exception thrown while generating SDK extensions.");
                        Logger.error(Logger.stackTrace(e));
                        listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
                    }
                    else {
                        //Start the registration of the chosen authenticators
                        initialiseSlots();
                    }
                }
            });
        } catch (UafProcessingException e) {
            Logger.error("Exception thrown while attempting to process policy filter result. Error: [" + e.getError() + "]");
            listener.onUafRegistrationFailed(e.getError());
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to process policy filter result.");
            Logger.error(Logger.stackTrace(e));
            listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }
    /**
     * RegistrationOperation methods
     */

    @Override
    protected void selectAuthenticators() {
        // Group sizes are checked before the client is asked to choose.
        PagedUiValidator.checkGroupSizes(policy);
        //Request SDK client's choice of paged authenticators
        session.callback.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
    }

    /*
     ChoiceListener callback methods
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
        processAuthenticatorSets(authenticatorSets, true);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticatorSet) {
        // Only null is accepted here, meaning every policy group is used without validation.
        if (authenticatorSet != null) {
            throw new IllegalArgumentException("To restrict the choice of authenticator sets, call onChooseAuthenticatorComplete(Authenticator[][])");
        }
        processAuthenticatorSets(policy.getAuthenticatorGroups(), false);
    }
      /*
     Registration listener callback methods
     */
     @Override
     public void onShowUi(int slotIndex, RegistrationPagedUIAuthenticator pagedUIAuthenticator)
     {
         // While collecting, for example with 2 sets, the first call makes readyCount 1 and the
         // second makes it 2 and delivers both. A slotIndex of -1 stores nothing, and since
         // readyCount stays below the total, it delivers nothing either.
         if (readyCount < authenticatorSets.length) {
             if (slotIndex != -1) {
                 pagedAuthenticators[slotIndex] = pagedUIAuthenticator;
                 readyCount++;
             }
             if (readyCount == authenticatorSets.length) {
                 session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedAuthenticators, false));
             }
         }
         else {
             //Report the UI of a single slot once all slots have been reported
             PagedUIAuthenticator[] pagedAuthenticatorSoloArg = new PagedUIAuthenticator[1];
             pagedAuthenticatorSoloArg[0] = pagedUIAuthenticator;
             session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedAuthenticatorSoloArg, false, true, slotIndex));
         }
     }



    @Override
    public void onError(com.qualevik.fido.client.sdk.core.Error error) {
        if (!finished) {
            //is it a user cancel event
            if(error.getCode() != com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                finished = true;
            }
            failureError = error;
            abortIndex = 0;
            abortNextAuthenticator();
        }
    }

    @Override
    public void  onResult(int slotIndex, AuthenticatorList<RegistrationEntry> result) {
        if (!finished) {
            try {
                // Recording the slot lets getCurrentSlot refer to it here and, after completion,
                // in response building.
                currentIndex = slotIndex;
                getCurrentSlot().authenticatorLists.add(result);
                getCurrentSlot().responseIndex++;

                // If the slot has more groups, the next one starts. Otherwise this slot wins, and
                // finished blocks every other slot's results.
                if (getCurrentSlot().responseIndex < getCurrentSlot().responses.size()) {
                    startSlot(slotIndex);
                } else {
                    finished = true;
                    completeRegistration();
                }
            } catch (Exception e) {
                Logger.error("Exception thrown while attempting to complete registration.");
                Logger.error(Logger.stackTrace(e));
                // Routed through onError, which acts only while finished is still false.
                onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
            }
        }
    }

    @Override
    public void cancelAuthenticationUI()
    {
        // Ends the operation by reporting completion to the listener; no authenticator is called
        // here.
        listener.onRegistrationComplete();
    }

    /**
     * RegistrationOperation methods
     */

    @Override
    protected void abortNextAuthenticator() {
        //Abort the registration of the first authenticator group of the slot
        AuthenticatorGroup group = slots[abortIndex].responses.get(0);
        // Aborts slots one at a time in index order, each from the previous one's callback. A
        // failed abort is only logged, and the chain continues to the next slot.
        group.getManager().handleResponse(failureError.getCode(), failureError.getMessage(), new UafOperation.OperationCallback() {
            @Override
            public void onError(com.qualevik.fido.client.sdk.core.Error error) {
                if (error != null) {
                    Logger.error("Failed to abort registration: " + group.toString() + "with error code: " + error.getCode() + " and message: " + error.getMessage());
                }

                abortIndex++;

                // authenticatorSets.length equals the number of slots, so each slot is aborted
                // once before failure is reported.
                if (abortIndex < authenticatorSets.length) {
                    abortNextAuthenticator();
                } else {
                    Logger.info("***********************");
                    Logger.info("SDK UAF REGISTER FAILED");
                    Logger.info("***********************");

                    listener.onUafRegistrationFailed(failureError);
                }
            }
        });
    }

    @Override
    protected String createResponseMessage() {
        Logger.info("Create registration response message");

        //Build the list of AuthenticatorRegistrationAssertion objects for the results from the result slot
        List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<AuthenticatorRegistrationAssertion>();

        // Assertions are gathered from every group result of the winning slot, in group order.
        for (AuthenticatorList<RegistrationEntry> result : getCurrentSlot().authenticatorLists) {
            for (RegistrationEntry slot : result.getItems()) {
                assertions.add(slot.assertion);
            }
        }

        //Create the response message for the request.
        RegistrationResponse response = RegistrationResponses.buildResponseFromList(
                getCurrentSlot().getRequest(), getCurrentSlot().finalChallenge, assertions);

        //Create an array of responses
        RegistrationResponse[] responses = new RegistrationResponse[1];
        // The response is sent as a JSON array holding this single response.
        responses[0] = response;

        return gson.toJson(responses);
    }

    @Override
    protected void storeAllKeys() {
        //Store the keys from the assertions in the result slot
        for (AuthenticatorList<RegistrationEntry> result : getCurrentSlot().authenticatorLists) {
            for (RegistrationEntry slot : result.getItems()) {
                // Each winning entry's key is stored with the slot's app id, the requesting
                // username, the AAID and the key store type set during signing.
                storeRegisteredKey(getCurrentSlot().appId, slot.keyId,
                        ((RegistrationRequest) getCurrentSlot().getRequest()).username,
                        slot.wrapper.getItem().getAuthenticator().getAaid(), slot.keyStoreType);
            }
        }
    }
}
