/*
 * Dagger members injector that fills FingerprintJSInterface's package-visible sharedPreferences
 * field. create wraps a provider. Each injectMembers call asks the provider for a value and writes
 * it through injectSharedPreferences, which can also be called directly with a ready value. Fields
 * set by the constructor are left untouched.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FingerprintJSInterface_MembersInjector implements MembersInjector<FingerprintJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private FingerprintJSInterface_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(FingerprintJSInterface instance) {
    // The provider is queried on every call, so each injected instance gets whatever it returns at
    // that moment.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<FingerprintJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FingerprintJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  public static void injectSharedPreferences(FingerprintJSInterface instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
