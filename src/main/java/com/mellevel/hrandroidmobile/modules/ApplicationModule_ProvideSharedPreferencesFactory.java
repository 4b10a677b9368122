/*
 * A Dagger factory for the module's SharedPreferences. create wraps the module, and get()
 * delegates to the static provideSharedPreferences, which calls the module's provider method.
 */
package com.mellevel.hrandroidmobile.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: every get() asks the module for the preferences again.
 */
public final class ApplicationModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(ApplicationModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so null
    // is never injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences());
  }
}
