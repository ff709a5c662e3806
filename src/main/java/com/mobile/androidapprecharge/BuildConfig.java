package com.mobile.androidapprecharge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.mobile.noveltypaypoint";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "43.0.13";
}
