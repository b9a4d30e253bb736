/*
 * Non-instantiable holder of a check method whose body is empty, so it never throws.
 */
package com.mitavik.mobile.uicomponents.internal.utils;

public class KotlinDependencyAssert {

    private KotlinDependencyAssert() {
        throw new AssertionError("Utility class");
    }

    public static void assertKotlinDependency() throws ClassNotFoundException {
    }
}
