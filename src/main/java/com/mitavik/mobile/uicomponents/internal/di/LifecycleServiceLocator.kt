/*
 * Tracks instances grouped by named scopes and tells each registered listener once every class it
 * requires has an instance, then again when closing a scope removes any of them. A scope must be
 * opened before addDependency accepts classes for it, and each addition re-checks every listener.
 * closeScope drops that scope's instances and re-checks listeners for release. A per-listener flag
 * makes the two callbacks alternate, so availability is not reported twice without a release in
 * between.
 */
package com.mitavik.mobile.uicomponents.internal.di

import androidx.annotation.MainThread

@MainThread
internal class LifecycleServiceLocator {

    /**
     * Holds each listener's required classes and whether it was last told they are available.
     */
    private val listenerToInfoMap = mutableMapOf<Listener, ListenerInfo>()
    /**
     * A scope key exists only between openScope and closeScope.
     */
    private val scopeToDependenciesMap = mutableMapOf<String, MutableSet<Class<*>>>()
    private val dependencyToInstanceMap = mutableMapOf<Class<*>, Any>()

    interface Listener {
        fun onDependenciesAvailable(dependencyInstances: DependencyInstances)
        fun onDependenciesMustBeReleased()
    }

    private class ListenerInfo(
            val dependencies: Set<Class<*>>,
            var isDependenciesAvailable: Boolean = false
    )

    private fun checkDependenciesAvailable() {
        for (listener in listenerToInfoMap.keys) {
            checkDependenciesAvailable(listener)
        }
    }

    private fun checkDependenciesMustBeReleased() {
        for (listener in listenerToInfoMap.keys) {
            checkDependenciesMustBeReleased(listener)
        }
    }

    private fun createDependencyInstances(dependencies: Set<Class<*>>): DependencyInstances {
        // Called only after isDependenciesAvailable returned true, so getValue finds every class.
        return DependencyInstances(dependencies.associateWith { dependencyToInstanceMap.getValue(it) })
    }

    private fun isDependenciesAvailable(dependencies: Set<Class<*>>): Boolean {
        return dependencies.all { dependencyToInstanceMap.containsKey(it) }
    }

    fun <T> addDependency(dependency: Class<T>, instance: T, scope: String) {
        // Throws IllegalStateException unless openScope ran for this scope; the class is recorded
        // so closeScope can remove it.
        scopeToDependenciesMap[scope]?.add(dependency)
                ?: throw IllegalStateException("Scope isn't opened")
        dependencyToInstanceMap[dependency] = instance as Any
        checkDependenciesAvailable()
    }

    fun closeScope(scope: String) {
        // Unknown scopes are ignored.
        scopeToDependenciesMap[scope]?.let { dependencies ->
            for (dependency in dependencies) {
                dependencyToInstanceMap.remove(dependency)
            }
            scopeToDependenciesMap.remove(scope)
            checkDependenciesMustBeReleased()
        }
    }

    fun openScope(scope: String) {
        // Reopening an existing scope keeps the classes already recorded for it.
        if (!scopeToDependenciesMap.containsKey(scope)) {
            scopeToDependenciesMap[scope] = mutableSetOf()
        }
    }

    fun registerListener(listener: Listener, requiredDependencies: Set<Class<*>>) {
        listenerToInfoMap[listener] = ListenerInfo(requiredDependencies)
        // Notifies at once if everything is present; an empty required set counts as available,
        // since all() on an empty set is true.
        checkDependenciesAvailable(listener)
    }

    fun unregisterListener(listener: Listener) {
        listenerToInfoMap[listener]?.let {
            // Only listeners that were told of availability get a release, so unregistering one
            // still waiting fires no callback.
            if (it.isDependenciesAvailable) {
                listener.onDependenciesMustBeReleased()
            }
        }
        listenerToInfoMap.remove(listener)
    }

    private fun checkDependenciesAvailable(listener: Listener) {
        val listenerInfo = listenerToInfoMap.getValue(listener)
        // Example: with A and B required, adding A fires nothing, and adding B delivers both
        // instances once.
        if (!listenerInfo.isDependenciesAvailable && isDependenciesAvailable(listenerInfo.dependencies)) {
            listenerInfo.isDependenciesAvailable = true
            listener.onDependenciesAvailable(createDependencyInstances(listenerInfo.dependencies))
        }
    }

    private fun checkDependenciesMustBeReleased(listener: Listener) {
        val listenerInfo = listenerToInfoMap.getValue(listener)
        if (listenerInfo.isDependenciesAvailable && !isDependenciesAvailable(listenerInfo.dependencies)) {
            listenerInfo.isDependenciesAvailable = false
            listener.onDependenciesMustBeReleased()
        }
    }
}
