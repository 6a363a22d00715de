package com.valrelia.datazone.activity;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.dataentry";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SERVER_URL = "http://server.example/api/";
  public static String AD_BANNER ="YOUR_AD_BANNER_ID";
  public static String AD_INTERSTITIAL ="YOUR_AD_INTERSTITIAL_ID";
  public static String AD_NATIVE="YOUR_AD_NATIVE_ID";
}
