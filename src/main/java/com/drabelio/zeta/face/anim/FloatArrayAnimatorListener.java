/*
 * Adds a per-frame array callback, which FloatArrayAnimator calls in place of onUpdate.
 */
package com.drabelio.zeta.face.anim;

public interface FloatArrayAnimatorListener extends FloatAnimatorListener {
    void onUpdateArray(float[] values);
}
