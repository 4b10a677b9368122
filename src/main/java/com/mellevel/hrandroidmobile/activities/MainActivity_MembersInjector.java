/*
 * Dagger members injector for MainActivity. injectMembers sets the two inherited BipoActivity
 * fields through BipoActivity_MembersInjector, then MainActivity's own URL service, request
 * helper, camera utility and shared preferences. There are two SharedPreferences providers: the
 * first feeds the assignment made through a BipoActivity reference, and the second feeds the one
 * made through a MainActivity reference. The providers are only queried inside injectMembers, so
 * scopes decide whether instances are shared.
 */
package com.mellevel.hrandroidmobile.activities;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;
import com.mellevel.hrandroidmobile.utils.CameraUtility;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  /**
   * Feeds the sharedPreferences assignment made through BipoActivity_MembersInjector.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApplicationUrlService> applicationUrlServiceProvider;

  private final Provider<ApplicationRequest> mApplicationRequestProvider;

  private final Provider<CameraUtility> mCameraUtilityProvider;

  /**
   * Feeds the sharedPreferences assignment made through a MainActivity reference in
   * injectSharedPreferences below.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider2;

  private MainActivity_MembersInjector(Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> applicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider,
      Provider<CameraUtility> mCameraUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider2) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.applicationUrlServiceProvider = applicationUrlServiceProvider;
    this.mApplicationRequestProvider = mApplicationRequestProvider;
    this.mCameraUtilityProvider = mCameraUtilityProvider;
    this.sharedPreferencesProvider2 = sharedPreferencesProvider2;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Inherited fields come first, then MainActivity's own four fields in a fixed order.
    BipoActivity_MembersInjector.injectMApplicationUtility(instance, mApplicationUtilityProvider.get());
    BipoActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectApplicationUrlService(instance, applicationUrlServiceProvider.get());
    injectMApplicationRequest(instance, mApplicationRequestProvider.get());
    injectMCameraUtility(instance, mCameraUtilityProvider.get());
    // Runs last; if both assignments reach the same field, this value is the one left.
    injectSharedPreferences(instance, sharedPreferencesProvider2.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApplicationUrlService> applicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider,
      Provider<CameraUtility> mCameraUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider2) {
    // The argument order must match the constructor's, including the position of the two
    // SharedPreferences providers, or each field would receive the other provider's value.
    return new MainActivity_MembersInjector(mApplicationUtilityProvider, sharedPreferencesProvider, applicationUrlServiceProvider, mApplicationRequestProvider, mCameraUtilityProvider, sharedPreferencesProvider2);
  }

  public static void injectApplicationUrlService(MainActivity instance,
      ApplicationUrlService applicationUrlService) {
    // Each inject method assigns the field directly, so these fields must stay non-private and
    // this class must stay in the activity's package.
    instance.applicationUrlService = applicationUrlService;
  }

  public static void injectMApplicationRequest(MainActivity instance,
      ApplicationRequest mApplicationRequest) {
    instance.mApplicationRequest = mApplicationRequest;
  }

  public static void injectMCameraUtility(MainActivity instance, CameraUtility mCameraUtility) {
    instance.mCameraUtility = mCameraUtility;
  }

  public static void injectSharedPreferences(MainActivity instance,
      SharedPreferences sharedPreferences) {
    // The field is reached through a MainActivity reference, unlike the inherited assignment that
    // goes through BipoActivity.
    instance.sharedPreferences = sharedPreferences;
  }
}
