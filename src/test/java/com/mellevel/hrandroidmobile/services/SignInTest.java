package com.mellevel.hrandroidmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BridgePage;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.microsoft.aad.adal.AuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends BridgePage {
    private AppJSInterface appJs() {
        return bridge("appJSInterface");
    }

    @Test
    public void microsoftSignInRunsAdalsScreenAndReportsItsOutcome() {
        // The page's script sets these once loaded (window.MSADTenant / MSADAndroidAppId).
        Constants.TENANT = "contoso.onmicrosoft.com";
        Constants.CLIENT_ID = "00000000-0000-0000-0000-000000000001";
        appJs().loginMicrosoft("cbM");
        Intent signIn = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());

        // The user leaves ADAL's sign-in screen: its result goes back through MainActivity to ADAL.
        Activity screen = Robolectric.buildActivity(AuthenticationActivity.class, signIn).setup().get();
        screen.onBackPressed();
        shadowOf(activity).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("window.onGetValueCallback(\"cbM\",{ 'microsoftUserId': ''});", sent("cbM"));

        // Logging out clears the Microsoft sign-in cookies, only after a Microsoft sign-in.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://login.microsoftonline.com", "ESTSAUTH=x");
        appJs().logoutMicrosoft();
        assertEquals("ESTSAUTH=x", cookies.getCookie("https://login.microsoftonline.com"));
        activity.getSharedPreference().edit().putBoolean("loginWithAzureAD", true).commit();
        appJs().logoutMicrosoft();
        assertNull(cookies.getCookie("https://login.microsoftonline.com"));
    }

    @Test
    public void googleSignInAnswersWithTheSignedInAccount() {
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        appJs().loginGoogle("cbG");
        assertEquals("window.onGetValueCallback(\"cbG\",{ 'googleEmail': \"<<default account>>\"});", sent("cbG"));
        appJs().logoutGoogle(); // without Play services a no-op, and no failure
    }
}
