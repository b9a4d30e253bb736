/*
 * Classifies the runtime as Emulator, Debugger or Passed and returns the enum name as a string.
 * The emulator test runs first, so an emulator running a debuggable build reports Emulator. System
 * properties are read by reflection on android.os.SystemProperties, and debuggability comes from
 * the application flags of the SDK context.
 */
package com.qualevik.fido.client.sdk.state;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

import app.sdk.SdkState;

public class EnvironmentChecker {

    public static String getEnvironment() {
        if (isEmulator()) {
            return EnvironmentStatus.Emulator.toString();
        } else if (isDebuggable()) {
            return EnvironmentStatus.Debugger.toString();
        } else {
            return EnvironmentStatus.Passed.toString();
        }
    }

    private enum EnvironmentStatus {
        Emulator,
        Debugger,
        Passed
    }

    /**
     * Calls the static get(String) through reflection; any failure in the lookup or the invocation
     * propagates to the caller as an exception.
     */
    private static String getSystemProperty(String propertyName) throws Exception {
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method get = c.getMethod("get", new Class<?>[]{String.class});
        return (String) get.invoke(c, new Object[]{propertyName});
    }

    // Looks for system properties typical of the Android emulator.
    private static boolean isEmulator() {
        try {
            final int ro_hardware = 0x01;
            final int ro_kernel_qemu = 0x02;
            final int ro_product_model = 0x04;

            // Each matching property sets its own bit, and any non-zero signature means emulator.
            // For example, if only ro.kernel.qemu equals "1", the signature is 2 and the method
            // returns true.
            int signature = 0;
            if (getSystemProperty("ro.hardware").contains("goldfish")) {
                signature |= ro_hardware;
            }
            if (getSystemProperty("ro.kernel.qemu").equals("1")) {
                signature |= ro_kernel_qemu;
            }
            if (getSystemProperty("ro.product.model").equals("sdk")) {
                signature |= ro_product_model;
            }
            if (signature != 0) {
                return true;
            }
        } catch (Exception ignore) {
        }
        // Reached when no property matched, or when reading any property threw and the catch
        // swallowed it, so failures count as not an emulator.
        return false;
    }

    private static boolean isDebuggable() {
        return (SdkState.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
