/*
 * Builds the Dagger component in onCreate, which Android runs before any activity starts, and
 * keeps it for getComponent. A caller reaching getComponent earlier would get null. inject(this)
 * then injects the application itself.
 */
package com.mellevel.hrandroidmobile;

import android.app.Application;

import com.mellevel.hrandroidmobile.modules.ApplicationModule;

/**
 * Builds the one application component when the app starts; every screen and service injects
 * itself through getComponent().
 */
public class BipoApplication extends Application {

    private ApplicationComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        mComponent.inject(this);
    }

    /**
     * Screens cast getApplication() to this class and call this method to inject themselves.
     */
    public ApplicationComponent getComponent() {
        return mComponent;
    }
}
