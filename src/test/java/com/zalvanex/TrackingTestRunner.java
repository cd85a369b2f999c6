/*
 * Runs the tracking tests in a Robolectric sandbox that keeps the default class loading for each
 * test method except for one package.
 */
package com.zalvanex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the tracking kit, whose requests go through Apache HttpClient 4.5.
 * android-all carries a few old org.apache.http classes (among them conn.ssl.SSLSocketFactory,
 * which lacks the 4.5 socket factory interfaces), and a sandbox prefers android-all's copy, so
 * every https request would fail with IncompatibleClassChangeError. The sandbox leaves
 * org.apache.http to the JVM here, and surefire's argLine puts HttpClient 4.5 on the boot class
 * path so that the JVM finds it before android-all.
 */
public class TrackingTestRunner extends RobolectricTestRunner {

    public TrackingTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method and only adds the exclusion; the
        // trailing dot limits it to org.apache.http and its subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
