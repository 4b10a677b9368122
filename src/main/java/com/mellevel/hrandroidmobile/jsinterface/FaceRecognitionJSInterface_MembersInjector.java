/*
 * Fills the sharedPreferences field of a FaceRecognitionJSInterface from a Dagger Provider. create
 * wraps the provider; each injectMembers call fetches one value and passes it to
 * injectSharedPreferences, which assigns the package-private field directly. Whatever it sets is
 * replaced when a FaceRecognitionJSInterface method loads the "BIPO_SP_KEY" preferences.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FaceRecognitionJSInterface_MembersInjector implements MembersInjector<FaceRecognitionJSInterface> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private FaceRecognitionJSInterface_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(FaceRecognitionJSInterface instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<FaceRecognitionJSInterface> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FaceRecognitionJSInterface_MembersInjector(sharedPreferencesProvider);
  }

  public static void injectSharedPreferences(FaceRecognitionJSInterface instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
