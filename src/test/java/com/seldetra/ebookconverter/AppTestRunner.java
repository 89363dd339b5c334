/*
 * A Robolectric runner that changes only the class loader configuration each test method gets;
 * ConvertFlowTest and DoneScreenTest name it in RunWith.
 */
package com.seldetra.ebookconverter;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with httpclient 4.5 taken from the class path instead of android-all's old
 * org.apache.http classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for this method and adds one exclusion, so all
        // other instrumentation rules stay as Robolectric sets them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
