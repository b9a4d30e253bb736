/*
 * Holds one module-wide LifecycleServiceLocator, created when this file's class loads.
 */
@file:JvmName("LifecycleServiceLocatorKt")

package com.mitavik.mobile.uicomponents.internal.di

internal val ServiceLocator = LifecycleServiceLocator()
