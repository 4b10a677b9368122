/*
 * Dagger members injector that fills BipoActivity's two @Inject fields from their providers.
 * injectMembers fetches a value from each provider and assigns it. The static inject methods are
 * public so that subclass injectors can set these inherited fields, as the ForceUpdateActivity and
 * MainActivity injectors do.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BipoActivity_MembersInjector implements MembersInjector<BipoActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private BipoActivity_MembersInjector(Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(BipoActivity instance) {
    // Each call asks the provider again, so whether the same object is shared between activities
    // depends on the provider's scope.
    injectMApplicationUtility(instance, mApplicationUtilityProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<BipoActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BipoActivity_MembersInjector(mApplicationUtilityProvider, sharedPreferencesProvider);
  }

  public static void injectMApplicationUtility(BipoActivity instance,
      ApplicationUtility mApplicationUtility) {
    // Direct field assignment, so the field must stay non-private and this class must stay in the
    // activity's package.
    instance.mApplicationUtility = mApplicationUtility;
  }

  public static void injectSharedPreferences(BipoActivity instance,
      SharedPreferences sharedPreferences) {
    // Replaces any preferences attachBaseContext already read when injection happens after it.
    instance.sharedPreferences = sharedPreferences;
  }
}
