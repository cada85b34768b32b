package com.renvozo.wearwow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvozo.wearwow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "setup";
  public static final int VERSION_CODE = 10101;
  public static final String VERSION_NAME = "1.1.1";
  public static final String ENVIRONMENT_TYPE = "RELEASE";
  public static final String TEST_APK = "false";
}
