/*
 * Fills the sharedPreferences field of a FaceIDJSInterface from a Dagger Provider. create wraps
 * the provider, and each injectMembers call takes one value from it and assigns it through
 * injectSharedPreferences, which writes the package-private field directly and so only works from
 * this package.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FaceIDJSInterface_MembersInjector implements MembersInjector<FaceIDJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private FaceIDJSInterface_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(FaceIDJSInterface instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<FaceIDJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FaceIDJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  public static void injectSharedPreferences(FaceIDJSInterface instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
