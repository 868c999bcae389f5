/*
 * Stand-in for the device that hosts the app: Robolectric's runner, set up so that the backend stand-in
 * (package stubs.backend) is loaded once, outside Robolectric's sandbox, and is shared by the app's own
 * network calls and by the tests that look at its state. Gson, whose types the stand-in's state holds,
 * is shared the same way.
 */
package stubs.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Only these two packages are kept out of the sandbox, so they are not instrumented as
        // RobolectricTestRunner would otherwise do; everything else is still loaded per sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.backend")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
