/*
 * Looks up the instance stored under a class in a fixed map, throwing IllegalArgumentException
 * when the class has no entry.
 */
package com.mitavik.mobile.uicomponents.internal.di

internal class DependencyInstances(private val dependencies: Map<Class<*>, Any>) {

    fun <T : Any> getInstance(dependency: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return dependencies[dependency] as? T
                ?: throw IllegalArgumentException("Can't found dependency")
    }
}
