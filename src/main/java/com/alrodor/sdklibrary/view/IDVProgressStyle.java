package com.alrodor.sdklibrary.view;

/**
 * Kinds of the IDV loading indicator.
 */
public enum IDVProgressStyle {
    /** spinning wheel, no progress value */
    SPIN_INDETERMINATE
}
