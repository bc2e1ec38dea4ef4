package br.com.wellafen.app.admh_android_phone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.wellafen.app.admh_android_phone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v2.0.0.22";
  public static final int VERSION_CODE = 74;
}
