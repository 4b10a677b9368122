/*
 * Dagger members injector that fills GeoLocationJSInterface's package-visible sharedPreferences
 * field. create wraps a provider. Each injectMembers call asks the provider for a value and writes
 * it through injectSharedPreferences, which can also be called directly with a ready value. Fields
 * set by the constructor are left untouched.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GeoLocationJSInterface_MembersInjector implements MembersInjector<GeoLocationJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private GeoLocationJSInterface_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(GeoLocationJSInterface instance) {
    // The provider is queried on every call, so each injected instance gets whatever it returns at
    // that moment.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<GeoLocationJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new GeoLocationJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  public static void injectSharedPreferences(GeoLocationJSInterface instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
