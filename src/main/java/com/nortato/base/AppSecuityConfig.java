/*
 * Sets SHOW_PRINT_STACK once, on class load: false when BaseActivity reports a debuggable build,
 * true otherwise.
 */
package com.nortato.base;

import launchflow.BaseActivity;

public class AppSecuityConfig {
    public static boolean  SHOW_PRINT_STACK = true;

    static {
        if (BaseActivity.isDebuggable()){
            SHOW_PRINT_STACK = false;
        }else {
            SHOW_PRINT_STACK = true;
        }
    }
}
