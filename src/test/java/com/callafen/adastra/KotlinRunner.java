package com.callafen.adastra;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Loads kotlin.* inside the sandbox too, so Kotlin code can take Android and material objects. */
public class KotlinRunner extends RobolectricTestRunner {

    public KotlinRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        builder.packagesToNotAcquire.remove("kotlin.");
        // Sandboxes are cached by a key that ignores packagesToNotAcquire; this entry keeps ours apart.
        builder.doNotAcquireClass(KotlinRunner.class.getName());
        return builder.build();
    }
}
