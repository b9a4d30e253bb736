/*
 * Callbacks from FloatAnimator: start, each frame's value, then end.
 */
package com.drabelio.zeta.face.anim;

public interface FloatAnimatorListener {
    void onUpdate(float data);

    void onStart();

    void onEnd();
}
