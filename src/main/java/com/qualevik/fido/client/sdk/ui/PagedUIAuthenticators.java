package com.qualevik.fido.client.sdk.ui;

/**
 * The pages of the paged authenticator UI handed to the app (IChooseAuthenticator#onPagedUIAuthenticatorsReady).
 */
public class PagedUIAuthenticators {
    private final PagedUIAuthenticator[] pagedUIAuthenticators;
    private final boolean authentication;
    // True when only one page is updated (an authenticator set changed after the first report)
    private final boolean update;
    private final int updatedIndex;

    public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators, boolean authentication) {
        this(pagedUIAuthenticators, authentication, false, -1);
    }

    public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators, boolean authentication,
                                 boolean update, int updatedIndex) {
        this.pagedUIAuthenticators = pagedUIAuthenticators;
        this.authentication = authentication;
        this.update = update;
        this.updatedIndex = updatedIndex;
    }

    public PagedUIAuthenticator[] getPagedUIAuthenticators() {
        return pagedUIAuthenticators;
    }

    /** True for an authentication, false for a registration. */
    public boolean isAuthentication() {
        return authentication;
    }

    public boolean isUpdate() {
        return update;
    }

    public int getUpdatedIndex() {
        return updatedIndex;
    }
}
