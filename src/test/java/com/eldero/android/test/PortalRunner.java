package com.eldero.android.test;

import com.eldero.portal.PortalServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner that starts the portal stand-in server once per run, before any app code,
 * and points the JVM's HTTP proxy at it. The server stays outside Robolectric's sandbox so every
 * test class shares it.
 */
public class PortalRunner extends RobolectricTestRunner {

    public PortalRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Starts the server before any app code loads; if it cannot start, the whole run fails
            // as an initialization error.
            PortalServer.shared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        // The portal package stays with the parent class loader, so every sandbox shares one
        // server instead of loading its own copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.eldero.portal")
                .build();
    }
}
