/*
 * Declares the app's custom permission name as a string constant.
 */
package com.raltedex.mro2o;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raltedex.youxi.seller.permission.JPUSH_MESSAGE";
  }
}
