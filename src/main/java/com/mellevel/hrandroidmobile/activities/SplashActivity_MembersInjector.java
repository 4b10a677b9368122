/*
 * Dagger members injector for SplashActivity. injectMembers assigns its three @Inject fields from
 * their providers. Two of the fields share the type ApplicationUrlService but take separate
 * providers, so they hold one instance only if the providers' scope makes them return the same
 * object. The static inject methods let each field be set on its own.
 */
package com.mellevel.hrandroidmobile.activities;

import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ApplicationUrlService> applicationUrlServiceProvider;

  /**
   * Separate provider for the second ApplicationUrlService field, called service.
   */
  private final Provider<ApplicationUrlService> serviceProvider;

  private final Provider<ApplicationRequest> mApplicationRequestProvider;

  private SplashActivity_MembersInjector(
      Provider<ApplicationUrlService> applicationUrlServiceProvider,
      Provider<ApplicationUrlService> serviceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    this.applicationUrlServiceProvider = applicationUrlServiceProvider;
    this.serviceProvider = serviceProvider;
    this.mApplicationRequestProvider = mApplicationRequestProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Assigned in a fixed order: applicationUrlService, then service, then mApplicationRequest.
    // Each get() may create an object or return a cached one, depending on scope.
    injectApplicationUrlService(instance, applicationUrlServiceProvider.get());
    injectService(instance, serviceProvider.get());
    injectMApplicationRequest(instance, mApplicationRequestProvider.get());
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ApplicationUrlService> applicationUrlServiceProvider,
      Provider<ApplicationUrlService> serviceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    // Arguments follow the constructor's order; swapping the two ApplicationUrlService providers
    // would swap which field gets which instance.
    return new SplashActivity_MembersInjector(applicationUrlServiceProvider, serviceProvider, mApplicationRequestProvider);
  }

  public static void injectApplicationUrlService(SplashActivity instance,
      ApplicationUrlService applicationUrlService) {
    // Each inject method assigns the field directly, so these fields must stay non-private and
    // this class must stay in the activity's package.
    instance.applicationUrlService = applicationUrlService;
  }

  public static void injectService(SplashActivity instance,
      ApplicationUrlService service) {
    instance.service = service;
  }

  public static void injectMApplicationRequest(SplashActivity instance,
      ApplicationRequest mApplicationRequest) {
    instance.mApplicationRequest = mApplicationRequest;
  }
}
