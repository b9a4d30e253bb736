package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.extensions.SdkRegistry;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;
import altevex.PagedUiValidator;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the paged choice UI for authentication.
 */
class PagedChoiceAuthentication extends AuthenticationFlow {

    /**
     * One state per page shown. getState returns the current page's state, so the base-class flow
     * state is kept per page.
     */
    private List<PagedFlowState> pageStates = new ArrayList<>();
    private int pageIndex;
    /**
     * Stays null until every page is done; getCurrentGroup then switches to it.
     */
    private AuthRequest combinedGroup = null;

    /**
     * This class encapsulates the flow state to supplement the FlowState base class.
     */
    private class PagedFlowState extends FlowState {
        // Available choices on this page.
        Authenticator[][] choices;
        // Selected authenticator from this page.
        Authenticator selected;
    }

    /**
     * Adds a given Authenticator to the Map. If an Authenticator with the same AAID is already present
     * in the Map, then the new one is ignored. Any null Authenticator values are added as the key "NULL".
     *
     * @param authenticator The Authenticator to add to the map.
     * @param map The Map to add the Authenticator to.
     */
    private void putAuthenticator(@Nullable Authenticator authenticator, @NonNull Map<String, Authenticator> map) {
        // Null stands for an empty difference set. It is stored under the key "NULL" with a null
        // value.
        if (authenticator == null) {
            putByAaid("NULL", null, map);
        } else {
            putByAaid(authenticator.getAaid(), authenticator, map);
        }
    }

    /**
     * Add an Authenticator to a given Map by AAID. If the AAID for the Authenticator is already
     * present in the Map, then the new one is ignored.
     *
     * @param aaid The AAID to use as the map key.
     * @param authenticator The Authenticator to add to the map.
     * @param map The Map to add the Authenticator to.
     */
    private void putByAaid(@NonNull String aaid, Authenticator authenticator, @NonNull Map<String, Authenticator> map) {
        // The first entry for an AAID wins.
        if (!map.containsKey(aaid)) {
            map.put(aaid, authenticator);
        }
    }

    /**
     * Checks whether an Authenticator with the same AAID is present in an array of Authenticators.
     *
     * @param authenticator The Authenticator to search for.
     * @param authenticators Array of Authenticators to search.
     * @return True if an AAID match is present, false otherwise.
     */
    private boolean containsAaid(@NonNull Authenticator authenticator, @NonNull Authenticator[] authenticators) {
        for (Authenticator a : authenticators)
            if (a.getAaid().equals(authenticator.getAaid()))
                return true;

        return false;
    }

    /**
     * Checks whether a given difference policy can be shown in the paged choice UI. It is valid if it
     * has at most one entry, or if it has no "NULL" entry.
     *
     * @param map The difference policy.
     * @return True if the policy can be displayed using the paged choice UI. False if the policy is invalid.
     */
    private boolean isValidPolicy(@NonNull Map<String, Authenticator> map) {
        // Example: {B, NULL} is invalid; {NULL}, {B} and {B, C} are valid.
        boolean noPolicySetsInsufficient = (map.size() <= 1);
        boolean nullSetEmpty = !map.containsKey("NULL");

        return noPolicySetsInsufficient || nullSetEmpty;
    }

    /**
     * Filters the available Authenticators based on the flow state and applicable policies.
     *
     * @param available List of available Authenticators to match against the policy.
     * @return An array of Authenticators that are valid options to use in the next stage of authentication.
     */
    private Authenticator[] filterAuthenticators(@NonNull Authenticator[] available) {
        // Storage for the difference policy.
        Map<String, Authenticator> map = new HashMap<>();

        // For each set in the policy.
        for (Authenticator[] s1 : authenticatorSets.getAuthenticatorGroups())
            // Filter out any Authenticator present in the set.
            if ((s1 = subtractAuthenticators(available, s1)) != null)
                // If the result is empty it means an empty set was found.
                if (s1.length == 0)
                    // putAuthenticator() treats this case as a null lookup and stores it as the "NULL" key.
                    putAuthenticator(null, map);
                else
                    // Otherwise store the diff set.
                    for (Authenticator a : s1)
                        putAuthenticator(a, map);

        // Check the policy is valid before we proceed.
        if (!isValidPolicy(map)) {
            // Example: selections [A] with sets {A,B}, {A,C} and {C}. {C} is skipped, so the page
            // offers B and C. If {A,C} were {A}, its empty difference adds "NULL" beside B and
            // ends here.
            Logger.error("Invalid policy for paged multiple choice UI.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // If all sets have been filtered out apart from one that represents an empty set, clear all
        // authenticators.
        if (isOnlyNullEntry(map))
            map.clear();

        // Construct the output array from the auth selector Map.
        return map.values().toArray(new Authenticator[map.size()]);
    }

    /**
     * Calculates the difference between two Authenticator sets. Returns null if the second set contains
     * none of the available Authenticators and the available set is not empty.
     *
     * NOTE: Order of the arguments matters
     *
     * @param available The set of Authenticators that are available to the user.
     * @param set The set of Authenticators that comes next.
     * @return An array of Authenticators representing the difference set; or null if no match is found.
     */
    private Authenticator[] subtractAuthenticators(@NonNull Authenticator[] available, @NonNull Authenticator[] set) {
        // Example: available [A] with set [A,B] gives [B]. Set [A] gives an empty array, and set
        // [C] gives null. With nothing available, as on the first page, [A,B] is returned whole.
        List<Authenticator> diff = new ArrayList<>();
        boolean match = false;

        // For each AAID from the set.
        for (Authenticator a : set)
            // If the AAID appears in the available list.
            if (containsAaid(a, available))
                // Signal a match so that we can avoid returning.
                match = true;
            else
                // Otherwise add the Authenticator to the difference set.
                diff.add(a);

        // If no match was found and the available set isn't empty, bail.
        if (!match && available.length != 0)
            return null;

        // The diff set may or may not be empty; return it either way.
        return diff.toArray(new Authenticator[diff.size()]);
    }

    /**
     * Checks to see whether the map contains only a single "NULL" entry.
     *
     * @param difference The difference policy.
     * @return True if only the NULL entry exists. False otherwise.
     */
    private boolean isOnlyNullEntry(@NonNull Map<String, Authenticator> difference) {
        return (difference.size() == 1 && difference.containsKey("NULL"));
    }

    /**
     * Attempts to show the next page with an appropriate choice of Authenticator. The policy
     * information combined with the user's selection history from previous pages is used to filter
     * out any unavailable or redundant choices before the caller is prompted to choose an Authenticator.
     * This method fails if no choices are available.
     *
     * @return True if the UI was shown. False if no choices were available and the request failed.
     */
    private boolean showNextPage() {
        // Calculate choices for the current page.
        Authenticator[][] choices = buildPageChoices();

        // No state is added when there are no choices.
        if (choices.length == 0) {
            return false;
        }

        // Add a flow state and assign the appropriate choices.
        PagedFlowState current = new PagedFlowState();
        current.choices = choices;
        // The state must be added before chooseAuthenticator, since getAuthenticatorChoices reads
        // currentPage().choices through pageIndex.
        pageStates.add(current);

        // Public API call to prompt the caller to choose from the available options.
        context.callback.chooseAuthenticator(getAuthenticatorChoices(), this);
        return true;
    }

    /**
     * Post-processes the filter output in a way that makes it suitable for public consumption.
     *
     * @return Array of single element arrays with each element representing an eligible Authenticator.
     */
    private Authenticator[][] buildPageChoices() {
        // Run the policy filter to determine the available choices.
        Authenticator[] available = filterAuthenticators(collectSelectedAuthenticators());

        // Wrap each candidate in a single element set.
        Authenticator[][] page = new Authenticator[available.length][];
        // Each candidate becomes its own single-element set, so a choice is always one
        // authenticator.
        for (int i = 0; i < available.length; i++) {
            page[i] = new Authenticator[1];
            page[i][0] = available[i];
        }

        return page;
    }

    /**
     * Collects user choice selections up to the current page.
     *
     * @return Array of user choice selections up to the current page.
     */
    private Authenticator[] collectSelectedAuthenticators() {
        // Holds one selection per completed page, in page order.
        Authenticator[] selections = new Authenticator[pageIndex];

        // Iterate over all previous pages up to the current and collect selections.
        for (int i = 0; i < pageIndex; i++) {
            selections[i] = pageStates.get(i).selected;
        }

        return selections;
    }

    /**
     * Combines all selected groups from previous pages. This combined group is used to build the
     * response.
     */
    private void combineSelectedGroups() {
        // Put the first group into the master (combined) group.
        PagedFlowState page1 = pageStates.get(0);
        // The first page's group object becomes the combined group. The others are merged into it
        // in page order.
        combinedGroup = page1.groups[page1.currentIndex];

        // Merge any remaining groups into the master (combined) one.
        for (int i = 1; i < pageStates.size(); i++) {
            PagedFlowState pageN = pageStates.get(i);
            combinedGroup.mergeFrom(pageN.groups[pageN.currentIndex]);
        }
    }

    @Override
    protected Authenticator[][] getAuthenticatorChoices() {
        // NOTE: Single array of single elements
        return currentPage().choices;
    }

    @Override
    protected AuthRequest getCurrentGroup() {
        // Use the combined group once all pages have been completed.
        return (combinedGroup == null)
                ? super.getCurrentGroup()
                : combinedGroup;
    }

    @Override
    protected boolean isTransactionOperation() {
        // Only the last page can be a transaction operation.
        boolean isLastPage = (pageIndex == authenticatorSets.getAuthenticatorGroups()[0].length - 1);
        return isLastPage && super.isTransactionOperation();
    }

    @Override
    protected FlowState getState() {
        // Each page has its own flow state.
        return currentPage();
    }

    /**
     * Fetches the flow state of the current page.
     *
     * @return FlowState object of the current page.
     */
    protected PagedFlowState currentPage() {
        // Throws if no state exists for pageIndex.
        return pageStates.get(pageIndex);
    }

    @Override
    public void onResult(int retryCount, AuthenticatorList<SignAssertionHolder> result) {
        // Each page accepts one result. finished is set before any processing.
        if (currentPage().finished) {
            return;    // Ignore this call if the method has already finished
        }

        currentPage().finished = true;

        try {
            // Find which authenticator set produced this result.
            currentPage().currentIndex = findMatchingSetIndex(
                    result.getItems().toArray(new SignAssertionHolder[result.getItems().size()]));

            // Mark the selection of the authenticator on the current page.
            currentPage().selected = result.getItems().get(0).wrapper.getItem().getAuthenticator();

            // Add our list of results to the appropriate list entry.
            getCurrentGroup().authenticatorLists.add(result);

            // Show the next page, or complete once all pages have been processed.
            if (++pageIndex < authenticatorSets.getAuthenticatorGroups()[0].length) {
                // pageIndex was incremented first, so the new page's state becomes current as
                // showNextPage adds it.
                showNextPage();
            } else {
                combineSelectedGroups();

                // From here, getCurrentGroup returns the combined group.
                SdkRegistry.getSdk().generateStatusExtensions(getCurrentGroup());
                completeAuthentication();
            }
        } catch (UafProcessingException e) {
            Logger.error("Exception thrown while attempting to process policy filter result. Error: [" + e.getError() + "]");
            callback.onUafAuthenticationFailed(e.getError());
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to complete authentication.");
            Logger.error(Logger.getStackTrace(e));
            onError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    protected void selectAuthenticatorSet() {
        PagedUiValidator.checkGroupSizes(authenticatorSets);

        // Reset so the first page is built with no prior selections.
        pageIndex = 0;
        showNextPage();
    }
}
