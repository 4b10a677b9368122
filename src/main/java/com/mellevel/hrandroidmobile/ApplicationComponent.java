/*
 * Declares the one dependency-injection component for the app, built from ApplicationModule. Each
 * inject method takes one kind of target and fills its injectable members: the application class,
 * the activities, two services and a geolocation script interface. A target is wired only if its
 * exact type has an inject method here.
 */
package com.mellevel.hrandroidmobile;

import com.mellevel.hrandroidmobile.activities.ForceUpdateActivity;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.SplashActivity;
import com.mellevel.hrandroidmobile.activities.application.browser.ApplicationBrowserActivity;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionTencentActivity;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingActivity;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionActivity;
import com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingActivity;
import com.mellevel.hrandroidmobile.jsinterface.GeoLocationJSInterface;
import com.mellevel.hrandroidmobile.modules.ApplicationModule;
import com.mellevel.hrandroidmobile.services.BIPOFirebaseMessagingService;
import com.mellevel.hrandroidmobile.services.HMSService;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope lets bindings marked with the same scope be held once per component instance,
 * not once per request.
 */
@Singleton
@Component (modules = ApplicationModule.class)
public
interface ApplicationComponent {
    // Takes the application object itself, so injection can start before any activity exists.
    void inject(BipoApplication instance);

    void inject(MainActivity activity);

    void inject(SplashActivity activity);

    void inject(ApplicationUrlFormActivity activity);

    void inject(GeneralSettingActivity activity);

    void inject(NotificationSettingActivity activity);

    void inject(ApplicationBrowserActivity activity);

    void inject(BIPOFirebaseMessagingService service);

    void inject(GeoLocationJSInterface geoLocationJSInterface);

    void inject(NoConnectionActivity activity);

    void inject(HMSService service);

    void inject(FaceRecognitionAWSActivity activity);

    void inject(FaceRecognitionTencentActivity activity);

    void inject(ForceUpdateActivity activity);
}
