package org.quatetix.tv.store;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.quatetix.tv.store";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1017;
  public static final String VERSION_NAME = "V25.04.23";
  public static final String DEV_GATEWAY_URL = "http://127.0.0.1:18090/gateway";
  public static final String DEV_RES_URL = "http://127.0.0.1:18090/res/";
}
