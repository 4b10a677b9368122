/*
 * Gives Dagger ApplicationUtility values by calling the module's provideApplicationUtility on each
 * get(). Like the other module factories, it caches nothing itself.
 */
package com.mellevel.hrandroidmobile.modules;

import com.mellevel.hrandroidmobile.utils.ApplicationUtility;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationUtilityFactory implements Factory<ApplicationUtility> {
  private final ApplicationModule module;

  private ApplicationModule_ProvideApplicationUtilityFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApplicationUtility get() {
    return provideApplicationUtility(module);
  }

  public static ApplicationModule_ProvideApplicationUtilityFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationUtilityFactory(module);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, which throws NullPointerException on a null
   * result.
   */
  public static ApplicationUtility provideApplicationUtility(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationUtility());
  }
}
