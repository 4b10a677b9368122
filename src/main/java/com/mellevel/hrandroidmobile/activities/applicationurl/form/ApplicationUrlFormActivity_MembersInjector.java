/*
 * Fills ApplicationUrlFormActivity's service and mApplicationRequest fields from two Providers,
 * calling get() once per field on each injectMembers call.
 */
package com.mellevel.hrandroidmobile.activities.applicationurl.form;

import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ApplicationUrlFormActivity_MembersInjector implements MembersInjector<ApplicationUrlFormActivity> {
  private final Provider<ApplicationUrlService> serviceProvider;

  private final Provider<ApplicationRequest> mApplicationRequestProvider;

  /**
   * Private, so create is the only way to obtain an injector.
   */
  private ApplicationUrlFormActivity_MembersInjector(
      Provider<ApplicationUrlService> serviceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    this.serviceProvider = serviceProvider;
    this.mApplicationRequestProvider = mApplicationRequestProvider;
  }

  @Override
  public void injectMembers(ApplicationUrlFormActivity instance) {
    injectService(instance, serviceProvider.get());
    injectMApplicationRequest(instance, mApplicationRequestProvider.get());
  }

  public static MembersInjector<ApplicationUrlFormActivity> create(
      Provider<ApplicationUrlService> serviceProvider,
      Provider<ApplicationRequest> mApplicationRequestProvider) {
    return new ApplicationUrlFormActivity_MembersInjector(serviceProvider, mApplicationRequestProvider);
  }

  /**
   * These static setters write the activity's package-visible fields directly, so those fields
   * cannot be private.
   */
  public static void injectService(ApplicationUrlFormActivity instance,
      ApplicationUrlService service) {
    instance.service = service;
  }

  public static void injectMApplicationRequest(ApplicationUrlFormActivity instance,
      ApplicationRequest mApplicationRequest) {
    instance.mApplicationRequest = mApplicationRequest;
  }
}
