package com.quanevo.cc5;

/** Build flags that Gradle would generate; kept as a plain source file for the Maven build. */
public final class BuildConfig {
    public static final boolean LOCAL_NOTIFICATION = true;
}
