/*
 * Supplies the service providers as a raw iterator over a fixed one-element list holding a
 * DefaultServiceProvider, with no lookup.
 */
package app.extension.api.service;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public final class ServiceProviders {

    public static Iterator providers() {
        try {

            // Create and return a hard-coded iterator
            List providers = Arrays.asList(new ServiceProvider[] {
                    new DefaultServiceProvider()
            });
            return providers.iterator();

        } catch (Throwable throwable) {
            // Any failure, including an Error, is rethrown as ServiceConfigurationError with the
            // original as cause.
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }
}
