/*
 * Checks where SplashActivity sends the user and that a stored language reaches other screens, all
 * under Robolectric. With no stored server URL the splash finishes and starts
 * ApplicationUrlFormActivity. Once any URL is saved through ApplicationUrlService into the
 * BIPO_SP_KEY preferences, it starts MainActivity instead.
 */
package com.mellevel.hrandroidmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlFormActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Opened from the Robolectric application each time the class is instantiated, so it starts
     * empty in every test; the second and third tests write to it before any screen is built.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);

    /**
     * Builds a splash through its full lifecycle and requires that it finished itself. Returns the
     * class name of the activity it started; a null pointer here means it started none.
     */
    private static String routeFromSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensCompanyFormWhenNoServerIsStored() {
        assertEquals(ApplicationUrlFormActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void opensMainWhenAServerIsStored() {
        // Any stored URL takes the main branch; the address itself is never checked by the splash.
        new ApplicationUrlService(prefs).saveUrl("https://hrms.cloudhost.example/acme");
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void storedLanguageIsAppliedToBipoScreens() {
        // commit writes synchronously, so the value is in place before the screen below is created
        // and reads its configuration at setup.
        prefs.edit().putString("Application Language", "zh_TW").commit();
        Activity screen = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        // The stored zh_TW value must come out as Locale.TRADITIONAL_CHINESE, the first locale in
        // the screen's resources configuration.
        assertEquals(Locale.TRADITIONAL_CHINESE, screen.getResources().getConfiguration().getLocales().get(0));
    }
}
