/*
 * Dagger members injector that fills GeneralSettingActivity's injected fields from four providers.
 * injectMembers first sets the two fields declared on BipoActivity through
 * BipoActivity_MembersInjector, then the activity's own URL service and request fields. Instances
 * are made only through create, and each injectMembers call asks every provider for a value.
 */
package com.mellevel.hrandroidmobile.activities.general.setting;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.activities.BipoActivity_MembersInjector;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GeneralSettingActivity_MembersInjector implements MembersInjector<GeneralSettingActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApplicationUrlService> mApplicationUrlServiceProvider;

  private final Provider<ApplicationRequest> mApplicationRequestProvider;

  /**
   * Private, so create is the only way to build one.
   */
  private GeneralSettingActivity_MembersInjector(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> mApplicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.mApplicationUrlServiceProvider = mApplicationUrlServiceProvider;
    this.mApplicationRequestProvider = mApplicationRequestProvider;
  }

  /**
   * Base-class fields come first, then the subclass fields. Whether repeated calls get shared or
   * new objects depends on each provider's scope.
   */
  @Override
  public void injectMembers(GeneralSettingActivity instance) {
    BipoActivity_MembersInjector.injectMApplicationUtility(instance, mApplicationUtilityProvider.get());
    BipoActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectMApplicationUrlService(instance, mApplicationUrlServiceProvider.get());
    injectMApplicationRequest(instance, mApplicationRequestProvider.get());
  }

  public static MembersInjector<GeneralSettingActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> mApplicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    return new GeneralSettingActivity_MembersInjector(mApplicationUtilityProvider, sharedPreferencesProvider, mApplicationUrlServiceProvider, mApplicationRequestProvider);
  }

  /**
   * Writes the field directly, which needs mApplicationUrlService and mApplicationRequest in the
   * activity to be non-private.
   */
  public static void injectMApplicationUrlService(GeneralSettingActivity instance,
      ApplicationUrlService mApplicationUrlService) {
    instance.mApplicationUrlService = mApplicationUrlService;
  }

  public static void injectMApplicationRequest(GeneralSettingActivity instance,
      ApplicationRequest mApplicationRequest) {
    instance.mApplicationRequest = mApplicationRequest;
  }
}
