/*
 * Dagger module that builds app-wide services from one BipoApplication instance. The URL service,
 * camera utility and application utility are marked @Singleton. ApplicationRequest and
 * SharedPreferences are unscoped, so every injection calls their methods again.
 */
package com.mellevel.hrandroidmobile.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.BipoApplication;
import com.mellevel.hrandroidmobile.requests.ApplicationRequest;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;
import com.mellevel.hrandroidmobile.utils.ApplicationUtility;
import com.mellevel.hrandroidmobile.utils.CameraUtility;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    private final BipoApplication application;
    public static final String SP_KEY = "BIPO_SP_KEY";

    public ApplicationModule(BipoApplication application) {
        this.application = application;
    }

    @Provides
    public SharedPreferences provideSharedPreferences(){
        // Private preferences file named by SP_KEY. The URL service receives it through its
        // provider parameter.
        return application.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    public ApplicationUrlService provideApplicationUrlService(SharedPreferences sp){return new ApplicationUrlService(sp);}

    /**
     * Unscoped, so each injection point gets a new ApplicationRequest built on the application.
     */
    @Provides
    public ApplicationRequest provideApplicationRequest(){
        return new ApplicationRequest(application);
    }

    @Provides
    @Singleton
    public CameraUtility provideCameraUtility(){
        return new CameraUtility(application);
    }

    @Provides
    @Singleton
    public ApplicationUtility provideApplicationUtility(){ return new ApplicationUtility(); }
}
