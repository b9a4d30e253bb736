/*
 * Serializable holder for one integer status, delivered through ResultListener.onResult.
 */
package com.drabelio.zeta.face.result;

import java.io.Serializable;

public class ResultHolder implements Serializable {
    private int status;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
