/*
 * Sets the ApplicationUrlService field of an HMSService from a Dagger provider. create wraps the
 * provider, and injectMembers asks it for an instance on every call. injectApplicationUrlService
 * writes the package-private field and can also be called on its own.
 */
package com.mellevel.hrandroidmobile.services;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HMSService_MembersInjector implements MembersInjector<HMSService> {
    private final Provider<ApplicationUrlService> applicationUrlServiceProvider;

    private HMSService_MembersInjector(Provider<ApplicationUrlService> applicationUrlServiceProvider) {
        this.applicationUrlServiceProvider = applicationUrlServiceProvider;
    }

    @Override
    public void injectMembers(HMSService instance) {
        injectApplicationUrlService(instance, applicationUrlServiceProvider.get());
    }

    public static MembersInjector<HMSService> create(Provider<ApplicationUrlService> applicationUrlServiceProvider) {
        return new HMSService_MembersInjector(applicationUrlServiceProvider);
    }

    public static void injectApplicationUrlService(HMSService instance, ApplicationUrlService applicationUrlService) {
        instance.applicationUrlService = applicationUrlService;
    }
}
