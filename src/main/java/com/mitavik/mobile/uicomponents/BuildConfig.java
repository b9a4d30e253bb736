package com.mitavik.mobile.uicomponents;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitavik.mobile.uicomponents";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 109463;
  public static final String VERSION_NAME = "1.0.10.109463";
  public static final String KOTLIN_DEPENDENCY = "org.jetbrains.kotlin:kotlin-stdlib:1.3.41";
}
