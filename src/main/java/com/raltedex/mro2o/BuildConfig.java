package com.raltedex.mro2o;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltedex.youxi.seller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "www_shop_example";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean IM_OPEN = true;
  public static final String APP_CHANNEL = "raltedex";
  public static final String STAT_KEY = "YOUR_STAT_KEY";
}
