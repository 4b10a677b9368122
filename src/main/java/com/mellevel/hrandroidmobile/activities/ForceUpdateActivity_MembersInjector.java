/*
 * Dagger members injector for ForceUpdateActivity. injectMembers first sets the two inherited
 * BipoActivity fields through BipoActivity_MembersInjector's static methods, then sets the
 * activity's own applicationUrlService. The providers are stored by create and only queried when
 * injectMembers runs, so each injection gets whatever its providers return at that moment.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ForceUpdateActivity_MembersInjector implements MembersInjector<ForceUpdateActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApplicationUrlService> applicationUrlServiceProvider;

  private ForceUpdateActivity_MembersInjector(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> applicationUrlServiceProvider) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.applicationUrlServiceProvider = applicationUrlServiceProvider;
  }

  @Override
  public void injectMembers(ForceUpdateActivity instance) {
    // Superclass fields are assigned before the subclass's own, in the same order the class
    // hierarchy declares them.
    BipoActivity_MembersInjector.injectMApplicationUtility(instance, mApplicationUtilityProvider.get());
    // This value replaces the preferences attachBaseContext may have read earlier;
    // ForceUpdateActivity itself reads a separately opened handle.
    BipoActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectApplicationUrlService(instance, applicationUrlServiceProvider.get());
  }

  public static MembersInjector<ForceUpdateActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> applicationUrlServiceProvider) {
    // Providers are passed in the same order as the constructor's parameters; nothing is fetched
    // until injectMembers.
    return new ForceUpdateActivity_MembersInjector(mApplicationUtilityProvider, sharedPreferencesProvider, applicationUrlServiceProvider);
  }

  public static void injectApplicationUrlService(ForceUpdateActivity instance,
      ApplicationUrlService applicationUrlService) {
    // Direct field assignment, so applicationUrlService must stay non-private and this class must
    // stay in the activity's package.
    instance.applicationUrlService = applicationUrlService;
  }
}
