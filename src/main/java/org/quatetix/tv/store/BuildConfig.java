package org.quatetix.tv.store;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.quatetix.tv.store";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1017;
  public static final String VERSION_NAME = "V25.04.23";
  public static final String DEV_GATEWAY_URL = "";
  public static final String DEV_RES_URL = "";
}
