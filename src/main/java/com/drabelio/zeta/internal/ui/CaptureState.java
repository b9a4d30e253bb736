package com.drabelio.zeta.internal.ui;

/**
 * State of the picture step: taking the picture, or the user checks the picture taken.
 */
public enum CaptureState {
    CAPTURE,
    USER_CONFIRM
}
