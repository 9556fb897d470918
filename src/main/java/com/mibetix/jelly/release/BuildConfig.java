package com.mibetix.jelly.release;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.branozo.jelly.go";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "googleplay";

    public static final int VERSION_CODE = 4;

    public static final String VERSION_NAME = "0.0.2";
}
