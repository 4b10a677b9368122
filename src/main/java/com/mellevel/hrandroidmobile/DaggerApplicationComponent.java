/*
 * Builds the object graph for ApplicationComponent and fills the members of each activity, service
 * and script interface passed to it. A caller gets a Builder, supplies the ApplicationModule and
 * calls build. The component then creates its providers once, in initialize. Each inject call goes
 * to a private method that pushes values into the target through that type's members injector. The
 * application utility, URL service and camera utility are cached per component, so all targets
 * injected by one component share them. Shared preferences and the application request are fetched
 * from the module again on each injection.
 */
package com.mellevel.hrandroidmobile;

import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.activities.BipoActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.ForceUpdateActivity;
import com.mellevel.hrandroidmobile.activities.ForceUpdateActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.SplashActivity;
import com.mellevel.hrandroidmobile.activities.SplashActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.application.browser.ApplicationBrowserActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionTencentActivity;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingActivity;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity_MembersInjector;
import com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingActivity;
import com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingActivity_MembersInjector;
import com.mellevel.hrandroidmobile.jsinterface.GeoLocationJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.GeoLocationJSInterface_MembersInjector;
import com.mellevel.hrandroidmobile.modules.ApplicationModule;
import com.mellevel.hrandroidmobile.modules.ApplicationModule_ProvideApplicationRequestFactory;
import com.mellevel.hrandroidmobile.modules.ApplicationModule_ProvideApplicationUrlServiceFactory;
import com.mellevel.hrandroidmobile.modules.ApplicationModule_ProvideApplicationUtilityFactory;
import com.mellevel.hrandroidmobile.modules.ApplicationModule_ProvideCameraUtilityFactory;
import com.mellevel.hrandroidmobile.modules.ApplicationModule_ProvideSharedPreferencesFactory;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.services.BIPOFirebaseMessagingService;
import com.mellevel.hrandroidmobile.services.BIPOFirebaseMessagingService_MembersInjector;
import com.mellevel.hrandroidmobile.services.HMSService;
import com.mellevel.hrandroidmobile.services.HMSService_MembersInjector;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;
import com.mellevel.hrandroidmobile.utils.CameraUtility;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds only the static builder entry point; the private constructor blocks instantiation.
 */
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationModule is called; build checks it.
     */
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects a null module at once with a NullPointerException instead of failing later in
      // build. Returning this lets the two calls be chained.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when no module was ever set, so a component never exists
      // without one.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  /**
   * Each instance owns its own providers, so two components built from separate builders hold
   * separate cached objects.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationModule applicationModule;

    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Wrapped in DoubleCheck: the first get creates the utility through the module, and every
     * later get returns that same object.
     */
    Provider<ApplicationUtility> provideApplicationUtilityProvider;

    /**
     * Not wrapped, so each get calls the module again. Within this class it is read only as the
     * input to the URL service provider; the inject methods call the module method directly
     * instead.
     */
    Provider<SharedPreferences> provideSharedPreferencesProvider;

    /**
     * Cached like the utility provider, so every target injected by this component receives one
     * shared URL service.
     */
    Provider<ApplicationUrlService> provideApplicationUrlServiceProvider;

    /**
     * Cached the same way; only MainActivity receives it.
     */
    Provider<CameraUtility> provideCameraUtilityProvider;

    /**
     * Keeps the module for the direct factory calls in the inject methods, then builds the
     * providers. Both steps finish inside the constructor, so any inject call sees ready
     * providers.
     */
    ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam);

    }

    private void initialize(ApplicationModule applicationModuleParam) {
      this.provideApplicationUtilityProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationUtilityFactory.create(applicationModuleParam));
      this.provideSharedPreferencesProvider = ApplicationModule_ProvideSharedPreferencesFactory.create(applicationModuleParam);
      // The preferences provider is assigned on the line above because the URL service factory
      // captures it here. Swapping those two lines would hand the factory a null provider.
      this.provideApplicationUrlServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationUrlServiceFactory.create(applicationModuleParam, provideSharedPreferencesProvider));
      this.provideCameraUtilityProvider = DoubleCheck.provider(ApplicationModule_ProvideCameraUtilityFactory.create(applicationModuleParam));
    }

    @Override
    public void inject(BipoApplication instance) {
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @Override
    public void inject(ApplicationUrlFormActivity activity) {
      injectApplicationUrlFormActivity(activity);
    }

    @Override
    public void inject(GeneralSettingActivity activity) {
      injectGeneralSettingActivity(activity);
    }

    @Override
    public void inject(NotificationSettingActivity activity) {
      injectNotificationSettingActivity(activity);
    }

    @Override
    public void inject(ApplicationBrowserActivity activity) {
      injectApplicationBrowserActivity(activity);
    }

    @Override
    public void inject(BIPOFirebaseMessagingService service) {
      injectBIPOFirebaseMessagingService(service);
    }

    @Override
    public void inject(GeoLocationJSInterface geoLocationJSInterface) {
      injectGeoLocationJSInterface(geoLocationJSInterface);
    }

    @Override
    public void inject(NoConnectionActivity activity) {
      injectNoConnectionActivity(activity);
    }

    @Override
    public void inject(HMSService service) {
      injectHMSService(service);
    }

    @Override
    public void inject(FaceRecognitionAWSActivity activity) {
      injectFaceRecognitionAWSActivity(activity);
    }

    @Override
    public void inject(FaceRecognitionTencentActivity activity) {
      injectFaceRecognitionTencentActivity(activity);
    }

    @Override
    public void inject(ForceUpdateActivity activity) {
      injectForceUpdateActivity(activity);
    }

    /**
     * The first two calls fill members declared on the shared base activity, the rest fill
     * MainActivity's own. Shared preferences go into both a base member and a subclass member
     * through two separate module calls; whether both get one object depends on the module.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      MainActivity_MembersInjector.injectApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      MainActivity_MembersInjector.injectMApplicationRequest(instance, ApplicationModule_ProvideApplicationRequestFactory.provideApplicationRequest(applicationModule));
      MainActivity_MembersInjector.injectMCameraUtility(instance, provideCameraUtilityProvider.get());
      MainActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    /**
     * Like the application-URL form and no-connection activities, it gets no base-activity
     * members.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivity_MembersInjector.injectApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      // A second member also gets the URL service; both values come from the cached provider, so
      // they are the same instance.
      SplashActivity_MembersInjector.injectService(instance, provideApplicationUrlServiceProvider.get());
      // The application request is not cached: each injection asks the module for one again.
      SplashActivity_MembersInjector.injectMApplicationRequest(instance, ApplicationModule_ProvideApplicationRequestFactory.provideApplicationRequest(applicationModule));
      return instance;
    }

    /**
     * Gets only the cached URL service and a fresh application request.
     */
    private ApplicationUrlFormActivity injectApplicationUrlFormActivity(ApplicationUrlFormActivity instance) {
      ApplicationUrlFormActivity_MembersInjector.injectService(instance, provideApplicationUrlServiceProvider.get());
      ApplicationUrlFormActivity_MembersInjector.injectMApplicationRequest(instance, ApplicationModule_ProvideApplicationRequestFactory.provideApplicationRequest(applicationModule));
      return instance;
    }

    /**
     * Base members first, then the cached URL service and a fresh application request under this
     * activity's own member names.
     */
    private GeneralSettingActivity injectGeneralSettingActivity(GeneralSettingActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      GeneralSettingActivity_MembersInjector.injectMApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      GeneralSettingActivity_MembersInjector.injectMApplicationRequest(instance, ApplicationModule_ProvideApplicationRequestFactory.provideApplicationRequest(applicationModule));
      return instance;
    }

    /**
     * Receives shared preferences twice, once for the base member and once for its own, through
     * two module calls.
     */
    private NotificationSettingActivity injectNotificationSettingActivity(NotificationSettingActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      NotificationSettingActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    /**
     * Gets only the base-activity members. The two face-recognition activities below are wired the
     * same way.
     */
    private ApplicationBrowserActivity injectApplicationBrowserActivity(ApplicationBrowserActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    /**
     * Services receive just the cached URL service, the same instance the activities here get from
     * this component.
     */
    private BIPOFirebaseMessagingService injectBIPOFirebaseMessagingService(BIPOFirebaseMessagingService instance) {
      BIPOFirebaseMessagingService_MembersInjector.injectApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      return instance;
    }

    /**
     * The script interface needs only shared preferences, taken straight from the module on each
     * injection.
     */
    private GeoLocationJSInterface injectGeoLocationJSInterface(GeoLocationJSInterface instance) {
      GeoLocationJSInterface_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    /**
     * Same pair as the form activity: cached URL service plus a fresh application request, with no
     * base-activity members.
     */
    private NoConnectionActivity injectNoConnectionActivity(NoConnectionActivity instance) {
      NoConnectionActivity_MembersInjector.injectMApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      NoConnectionActivity_MembersInjector.injectMApplicationRequest(instance, ApplicationModule_ProvideApplicationRequestFactory.provideApplicationRequest(applicationModule));
      return instance;
    }

    /**
     * Wired like the other service, with the shared URL service only.
     */
    private HMSService injectHMSService(HMSService instance) {
      HMSService_MembersInjector.injectApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      return instance;
    }

    private FaceRecognitionAWSActivity injectFaceRecognitionAWSActivity(FaceRecognitionAWSActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    private FaceRecognitionTencentActivity injectFaceRecognitionTencentActivity(FaceRecognitionTencentActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      return instance;
    }

    /**
     * Gets the base members plus the cached URL service, but no application request.
     */
    private ForceUpdateActivity injectForceUpdateActivity(ForceUpdateActivity instance) {
      BipoActivity_MembersInjector.injectMApplicationUtility(instance, provideApplicationUtilityProvider.get());
      BipoActivity_MembersInjector.injectSharedPreferences(instance, ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule));
      ForceUpdateActivity_MembersInjector.injectApplicationUrlService(instance, provideApplicationUrlServiceProvider.get());
      return instance;
    }
  }
}
