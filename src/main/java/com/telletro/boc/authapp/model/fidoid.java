package com.telletro.boc.authapp.model;

/**
 * Request body carrying the FIO id of the registered user.
 */
public class fidoid {
    private String fioId;

    public fidoid(String fioId) {
        this.fioId = fioId;
    }
}
