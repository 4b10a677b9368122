/*
 * Fills a NotificationSettingActivity's injected fields in two stages. First, ApplicationUtility
 * and one SharedPreferences go through BipoActivity_MembersInjector's static setters. Then a
 * second SharedPreferences provider sets the field the activity declares itself. The two providers
 * are held separately, so each field gets whatever its own provider returns at injection time.
 */
package com.mellevel.hrandroidmobile.activities.notification.setting;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.activities.BipoActivity_MembersInjector;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NotificationSettingActivity_MembersInjector
    implements MembersInjector<NotificationSettingActivity> {
  private final Provider<ApplicationUtility> mApplicationUtilityProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Feeds the activity's own sharedPreferences field, separate from the value passed to
   * BipoActivity_MembersInjector.injectSharedPreferences.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider2;

  private NotificationSettingActivity_MembersInjector(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider2) {
    this.mApplicationUtilityProvider = mApplicationUtilityProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sharedPreferencesProvider2 = sharedPreferencesProvider2;
  }

  @Override
  public void injectMembers(NotificationSettingActivity instance) {
    // Superclass fields are injected first, through BipoActivity's static setters.
    BipoActivity_MembersInjector.injectMApplicationUtility(
        instance, mApplicationUtilityProvider.get());
    BipoActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    // The subclass's field is set last, with a value fetched from its own provider.
    injectSharedPreferences(instance, sharedPreferencesProvider2.get());
  }

  public static MembersInjector<NotificationSettingActivity> create(
      Provider<ApplicationUtility> mApplicationUtilityProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider2) {
    return new NotificationSettingActivity_MembersInjector(
        mApplicationUtilityProvider, sharedPreferencesProvider, sharedPreferencesProvider2);
  }

  public static void injectSharedPreferences(
      NotificationSettingActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
