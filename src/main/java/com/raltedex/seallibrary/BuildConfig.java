package com.raltedex.seallibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(true?"false":"true");
  public static final String APPLICATION_ID = "com.raltedex.seallibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "www_demoservice_example";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  // Fields from product flavor
  public static final String DOMAIN_WWW = "demoservice.example";
}
