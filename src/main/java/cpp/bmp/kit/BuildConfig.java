package cpp.bmp.kit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cpp.bmp.kit";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2025.07.20 20:12:08";
}
