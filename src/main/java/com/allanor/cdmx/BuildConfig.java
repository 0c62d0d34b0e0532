package com.allanor.cdmx;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.allanor.cdmx";
  public static final String TI_MODULE_VERSION = "1.0";
  public static final String TI_MODULE_ID = "com.allanor.cdmx";
  public static final String TI_MODULE_AUTHOR = "Example Author";
  public static final String TI_MODULE_COPYRIGHT = "Example Org";
  public static final String TI_MODULE_LICENSE = "Specify your license";
  public static final String TI_MODULE_NAME = "module_llave_cdmx_android";
  public static final String TI_MODULE_DESCRIPTION = "module_llave_cdmx_android";
}
