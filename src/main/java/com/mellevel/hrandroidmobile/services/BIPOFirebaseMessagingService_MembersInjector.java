/*
 * Sets the ApplicationUrlService field of a BIPOFirebaseMessagingService from a Dagger provider.
 * injectMembers fetches an instance from the provider on every call and passes it to
 * injectApplicationUrlService, which writes the package-private field. The constructor is private,
 * so the injector is built through create.
 */
package com.mellevel.hrandroidmobile.services;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BIPOFirebaseMessagingService_MembersInjector implements MembersInjector<BIPOFirebaseMessagingService> {
    private final Provider<ApplicationUrlService> applicationUrlServiceProvider;

    private BIPOFirebaseMessagingService_MembersInjector(Provider<ApplicationUrlService> applicationUrlServiceProvider) {
        this.applicationUrlServiceProvider = applicationUrlServiceProvider;
    }

    @Override
    public void injectMembers(BIPOFirebaseMessagingService instance) {
        injectApplicationUrlService(instance, applicationUrlServiceProvider.get());
    }

    public static MembersInjector<BIPOFirebaseMessagingService> create(Provider<ApplicationUrlService> applicationUrlServiceProvider) {
        return new BIPOFirebaseMessagingService_MembersInjector(applicationUrlServiceProvider);
    }

    public static void injectApplicationUrlService(BIPOFirebaseMessagingService instance, ApplicationUrlService applicationUrlService) {
        instance.applicationUrlService = applicationUrlService;
    }
}
