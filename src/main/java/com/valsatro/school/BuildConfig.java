package com.valsatro.school;

/**
 * Build constants the code reads (the Maven build writes no BuildConfig of its own).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
