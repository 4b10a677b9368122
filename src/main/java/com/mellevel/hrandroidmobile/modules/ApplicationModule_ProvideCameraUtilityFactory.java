/*
 * Gives Dagger CameraUtility values by calling the module's provideCameraUtility on each get(),
 * with no caching inside the factory.
 */
package com.mellevel.hrandroidmobile.modules;

import com.mellevel.hrandroidmobile.utils.CameraUtility;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCameraUtilityFactory implements Factory<CameraUtility> {
  private final ApplicationModule module;

  private ApplicationModule_ProvideCameraUtilityFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CameraUtility get() {
    return provideCameraUtility(module);
  }

  public static ApplicationModule_ProvideCameraUtilityFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCameraUtilityFactory(module);
  }

  /**
   * A null CameraUtility from the module throws NullPointerException here instead of being
   * injected.
   */
  public static CameraUtility provideCameraUtility(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCameraUtility());
  }
}
