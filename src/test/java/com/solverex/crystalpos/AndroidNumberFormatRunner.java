package com.solverex.crystalpos;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Test runner: on a device java.text.DecimalFormat / NumberFormat and their DecimalFormatSymbols
 * are ICU-backed, so the app's pad patterns ("*0####0", zero-padded running numbers) parse; the
 * JVM's java.text refuses them.
 * This runner has the app's classes use the ICU classes that Robolectric's Android jar carries,
 * as on the device.
 */
public class AndroidNumberFormatRunner extends RobolectricTestRunner {

    public AndroidNumberFormatRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.solverex.crystalpos")
                .addClassNameTranslation("java.text.DecimalFormat", "android.icu.text.DecimalFormat")
                .addClassNameTranslation("java.text.NumberFormat", "android.icu.text.NumberFormat")
                .addClassNameTranslation("java.text.DecimalFormatSymbols", "android.icu.text.DecimalFormatSymbols")
                .build();
    }
}
