/*
 * Dagger MembersInjector for IMEIJSInterface. Each injectMembers call asks the provider given to
 * create for a SharedPreferences and writes it into the instance's package-private field, so
 * getIMEINumbers uses it instead of opening its own file.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IMEIJSInterface_MembersInjector implements MembersInjector<IMEIJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private IMEIJSInterface_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(IMEIJSInterface instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<IMEIJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new IMEIJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  /**
   * Static, so it can set the field without an injector instance; it replaces any value already
   * there.
   */
  public static void injectSharedPreferences(
      IMEIJSInterface instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
