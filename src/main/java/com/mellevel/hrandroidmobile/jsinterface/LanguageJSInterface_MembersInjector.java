/*
 * Dagger MembersInjector for LanguageJSInterface. Each injectMembers call takes a
 * SharedPreferences from the provider given to create and stores it in the instance's
 * package-private field. When that field is set, setLang writes there instead of opening the
 * activity's own preferences file.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LanguageJSInterface_MembersInjector implements MembersInjector<LanguageJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private LanguageJSInterface_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(LanguageJSInterface instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<LanguageJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LanguageJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  /**
   * Static, so the field can be set without an injector instance; any earlier value is replaced.
   */
  public static void injectSharedPreferences(
      LanguageJSInterface instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
