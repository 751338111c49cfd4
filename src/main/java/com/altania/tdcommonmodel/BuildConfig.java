package com.altania.tdcommonmodel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.tdcommonmodel";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_RELEASE_VERSION = true;
  public static final boolean IS_BETA_VERSION = false;
  public static final boolean IS_OUTPUT_LOG = true;
}
