/*
 * Gives Dagger ApplicationUrlService values. On each get() it first resolves the SharedPreferences
 * provider, then passes the result to the module's provideApplicationUrlService. This factory
 * stores no result, so every get() asks both the provider and the module again.
 */
package com.mellevel.hrandroidmobile.modules;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideApplicationUrlServiceFactory implements Factory<ApplicationUrlService> {
  private final ApplicationModule module;

  /**
   * Asked at each get(), not at construction, so the preferences are fetched only when a service
   * is requested.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private ApplicationModule_ProvideApplicationUrlServiceFactory(ApplicationModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ApplicationUrlService get() {
    return provideApplicationUrlService(module, sharedPreferencesProvider.get());
  }

  public static ApplicationModule_ProvideApplicationUrlServiceFactory create(ApplicationModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApplicationModule_ProvideApplicationUrlServiceFactory(module, sharedPreferencesProvider);
  }

  /**
   * Lets callers pass preferences directly without a provider. A null result from the module
   * throws NullPointerException.
   */
  public static ApplicationUrlService provideApplicationUrlService(ApplicationModule instance,
      SharedPreferences sp) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationUrlService(sp));
  }
}
