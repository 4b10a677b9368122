/*
 * Gives Dagger ApplicationRequest values by calling the module's provideApplicationRequest on
 * every get(). It keeps no instance of its own, so each call yields a new object.
 */
package com.mellevel.hrandroidmobile.modules;

import com.mellevel.hrandroidmobile.requests.ApplicationRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationRequestFactory implements Factory<ApplicationRequest> {
  private final ApplicationModule module;

  /**
   * Private, so instances come only through create.
   */
  private ApplicationModule_ProvideApplicationRequestFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApplicationRequest get() {
    return provideApplicationRequest(module);
  }

  public static ApplicationModule_ProvideApplicationRequestFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationRequestFactory(module);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method returns null;
   * otherwise it returns the value unchanged.
   */
  public static ApplicationRequest provideApplicationRequest(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationRequest());
  }
}
