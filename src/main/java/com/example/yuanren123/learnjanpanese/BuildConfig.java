package com.example.yuanren123.learnjanpanese;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.yuanren123.learnjanpanese";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "8.4.2";
}
