/*
 * Injects two dependencies into a NoConnectionActivity by assigning them directly to its fields.
 * injectMembers takes one value from each stored provider at call time and hands it to the
 * matching static setter. The setters can also be called on their own. Instances are only
 * obtainable through create, because the constructor is private.
 */
package com.mellevel.hrandroidmobile.activities.noconnection;

import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NoConnectionActivity_MembersInjector
    implements MembersInjector<NoConnectionActivity> {
  /**
   * Supplies the value for the activity's mApplicationUrlService field.
   */
  private final Provider<ApplicationUrlService> mApplicationUrlServiceProvider;

  /**
   * Supplies the value for the activity's mApplicationRequest field.
   */
  private final Provider<ApplicationRequest> mApplicationRequestProvider;

  private NoConnectionActivity_MembersInjector(
      Provider<ApplicationUrlService> mApplicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    this.mApplicationUrlServiceProvider = mApplicationUrlServiceProvider;
    this.mApplicationRequestProvider = mApplicationRequestProvider;
  }

  @Override
  public void injectMembers(NoConnectionActivity instance) {
    // get() is called on every injection, so each activity receives whatever the provider returns
    // at that moment.
    injectMApplicationUrlService(instance, mApplicationUrlServiceProvider.get());
    injectMApplicationRequest(instance, mApplicationRequestProvider.get());
  }

  public static MembersInjector<NoConnectionActivity> create(
      Provider<ApplicationUrlService> mApplicationUrlServiceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    return new NoConnectionActivity_MembersInjector(
        mApplicationUrlServiceProvider, mApplicationRequestProvider);
  }

  public static void injectMApplicationUrlService(
      NoConnectionActivity instance, ApplicationUrlService mApplicationUrlService) {
    // Writes the field directly, so it must be visible to this class in the same package.
    instance.mApplicationUrlService = mApplicationUrlService;
  }

  public static void injectMApplicationRequest(
      NoConnectionActivity instance, ApplicationRequest mApplicationRequest) {
    instance.mApplicationRequest = mApplicationRequest;
  }
}
