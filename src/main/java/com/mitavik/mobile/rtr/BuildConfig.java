package com.mitavik.mobile.rtr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitavik.mobile.rtr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "MI";
  public static final int VERSION_CODE = 109463;
  public static final String VERSION_NAME = "1.0.10.109463";
}
