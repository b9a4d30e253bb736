/*
 * Callback that receives a ResultHolder carrying an integer status.
 */
package com.drabelio.zeta.face.result;

public interface ResultListener {
    void onResult(ResultHolder resultHolder);
}
