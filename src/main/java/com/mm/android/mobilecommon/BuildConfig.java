package com.mm.android.mobilecommon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mm.android.mobilecommon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String RANDOM_STR = "YOUR_RANDOM_STR";
  public static final boolean ISPHONE = true;
}
