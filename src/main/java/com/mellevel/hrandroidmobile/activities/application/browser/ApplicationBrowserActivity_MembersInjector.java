/*
 * Fills the injectable fields of an ApplicationBrowserActivity through Dagger's MembersInjector
 * contract. Two providers are captured when the injector is built, by the constructor or the
 * create factory, and are the only state it holds. Each injectMembers call asks each provider for
 * a value: the utility goes straight into the activity's field, while the preferences pass through
 * the parent activity's injector.
 */
package com.mellevel.hrandroidmobile.activities.application.browser;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.activities.BipoActivity_MembersInjector;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationBrowserActivity_MembersInjector implements MembersInjector<ApplicationBrowserActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApplicationBrowserActivity_MembersInjector(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ApplicationBrowserActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApplicationBrowserActivity_MembersInjector(
        mApplicationUtilityProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ApplicationBrowserActivity instance) {
    // The null check runs first, so neither provider is asked for a value when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection rather than once at construction.
    instance.mApplicationUtility = mApplicationUtilityProvider.get();
    // The preferences field belongs to the parent activity, so the provided value is handed to that
    // injector.
    BipoActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }
}
