/*
 * Assigns the SharedPreferences field of an existing ApplicationUrlService from a Dagger provider.
 * create wraps the provider. Each injectMembers call asks the provider for an instance and passes
 * it to injectSharedPreferences, which writes the package-private field directly.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ApplicationUrlService_MembersInjector implements MembersInjector<ApplicationUrlService> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    private ApplicationUrlService_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public void injectMembers(ApplicationUrlService instance) {
        injectSharedPreferences(instance, sharedPreferencesProvider.get());
    }

    public static MembersInjector<ApplicationUrlService> create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new ApplicationUrlService_MembersInjector(sharedPreferencesProvider);
    }

    /**
     * Can be called on its own to set the field without going through a provider.
     */
    public static void injectSharedPreferences(ApplicationUrlService instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
