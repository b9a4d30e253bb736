package com.qualevik.fido.client.sdk.model;

/** UAF authenticator policy. */
public class Policy {
    public MatchCriteria[][] accepted;
    public MatchCriteria[] disallowed;
}
