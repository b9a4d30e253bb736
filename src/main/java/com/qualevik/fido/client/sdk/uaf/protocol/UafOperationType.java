package com.qualevik.fido.client.sdk.uaf.protocol;

import com.qualevik.fido.client.sdk.model.Operation;

/** UAF operations sent to an external UAF client. */
public enum UafOperationType {
    Registration(Operation.Reg), Authentication(Operation.Auth), Deregistration(Operation.Dereg);

    private final Operation operation;

    UafOperationType(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }
}
