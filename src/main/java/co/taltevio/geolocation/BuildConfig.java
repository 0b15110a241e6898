package co.taltevio.geolocation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /**
   * Is the project in debug build type.
   *
   * Generated
   */
  public static final boolean DEBUG = false;
  /**
   * Application id.
   *
   * Generated
   */
  public static final String APPLICATION_ID = "co.taltevio.geolocation";
  /**
   * Build type name.
   *
   * Generated
   */
  public static final String BUILD_TYPE = "release";
  /**
   * Version code as specified in the Gradle config.
   *
   * Generated
   */
  public static final int VERSION_CODE = 1;
  /**
   * Version name as specified in the Gradle config.
   *
   * Generated
   */
  public static final String VERSION_NAME = "1.0";
  /**
   * Flavor name as specified in the Gradle config.
   *
   * Generated
   */
  public static final String FLAVOR = "impl";
}
