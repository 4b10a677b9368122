/*
 * Checks the sign-in bridge calls against ADAL and Google Sign-In. A Microsoft sign-in sets
 * Constants.TENANT and CLIENT_ID, calls loginMicrosoft, builds AuthenticationActivity from the
 * intent the app started, ends it, and returns its result to the app's activity through
 * receiveResult. The page learns the outcome from a window.onGetValueCallback call that carries
 * its callback id.
 */
package com.mellevel.hrandroidmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.jsinterface.AppJSInterface;
import com.mellevel.hrandroidmobile.jsinterface.BridgePage;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.microsoft.aad.adal.AuthenticationActivity;
import com.microsoft.identity.common.adal.internal.net.HttpUrlConnectionFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;

public class SignInTest extends BridgePage {
    private AppJSInterface appJs() {
        return bridge("appJSInterface");
    }

    @Test
    public void microsoftSignInRunsAdalsScreenAndReportsItsOutcome() {
        // The page's script sets these once loaded (window.MSADTenant / MSADAndroidAppId).
        Constants.TENANT = "contoso.onmicrosoft.com";
        Constants.CLIENT_ID = "00000000-0000-0000-0000-000000000001";
        // cbM is the page's callback id; it comes back as the first argument of
        // window.onGetValueCallback.
        appJs().loginMicrosoft("cbM");
        Intent signIn = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());

        // The user leaves ADAL's sign-in screen: its result goes back through MainActivity to ADAL.
        Activity screen = Robolectric.buildActivity(AuthenticationActivity.class, signIn).setup().get();
        screen.onBackPressed();
        // receiveResult looks up how the activity started this intent and calls its
        // onActivityResult with the screen's result code and data.
        shadowOf(activity).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A sign-in without a user gives microsoftUserId as an empty string in single quotes. A
        // successful one puts the name in double quotes, as the next test shows.
        assertEquals("window.onGetValueCallback(\"cbM\",{ 'microsoftUserId': ''});", sent("cbM"));

        // Logging out clears the Microsoft sign-in cookies, only after a Microsoft sign-in.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://login.microsoftonline.com", "ESTSAUTH=x");
        appJs().logoutMicrosoft();
        assertEquals("ESTSAUTH=x", cookies.getCookie("https://login.microsoftonline.com"));
        // logoutMicrosoft clears the cookies only when this preference is true. commit writes it
        // synchronously, so the next call sees it.
        activity.getSharedPreference().edit().putBoolean("loginWithAzureAD", true).commit();
        appJs().logoutMicrosoft();
        assertNull(cookies.getCookie("https://login.microsoftonline.com"));
    }

    /** Signs in from the page; ADAL's sign-in page redirects with the code and the request's state, and the token request goes to the given endpoint. */
    private void signInMicrosoft(String code, HttpServer tokenEndpoint) throws Exception {
        TestUtil.fromPage(() -> appJs().loginMicrosoft("cbM"));
        Intent signIn = nextStarted();
        // An HttpURLConnection carries one request, so each sign-in opens a fresh connection to
        // /token on the local server for ADAL to use.
        HttpUrlConnectionFactory.setMockedHttpUrlConnection((HttpURLConnection) new URL(
                "http://127.0.0.1:" + tokenEndpoint.getAddress().getPort() + "/token").openConnection());
        Activity screen = Robolectric.buildActivity(AuthenticationActivity.class, signIn).setup().get();
        WebView page = screen.findViewById(R.id.authentication_activity_webView);
        // The state comes from the authorize URL that ADAL's WebView last loaded, so the redirect
        // returns the value that request carried. Uri.encode keeps the value intact in the query.
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        // Handing the client this localhost URL acts as the sign-in page's redirect, and ADAL then
        // redeems the code at the token endpoint.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/?code=" + code + "&state=" + Uri.encode(state));
        // The screen finishes asynchronously, so the test waits for isFinishing before reading its
        // result.
        TestUtil.waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void microsoftSignInGivesThePageTheUserIdOrNoneForAnEmptyToken() throws Exception {
        // A local stand-in of the tenant's token endpoint: answers code c1 with tokens for ann, another with an empty access token.
        HttpServer tokenEndpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // An unsigned JWT: a header with alg none, a payload with upn, tid and oid, and an empty
        // signature after the final dot, all base64url without padding.
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "."
                + base64.encodeToString("{\"upn\":\"ann@contoso.com\",\"tid\":\"t1\",\"oid\":\"o1\"}".getBytes()) + ".";
        String clientInfo = base64.encodeToString("{\"uid\":\"o1\",\"utid\":\"t1\"}".getBytes());
        tokenEndpoint.createContext("/token", exchange -> {
            // The form body decides the answer by substring: code=c1 gets full tokens, and any
            // other code, such as c2, gets an empty access token.
            String asked = new String(exchange.getRequestBody().readAllBytes());
            byte[] body = (asked.contains("code=c1") ? "{\"token_type\":\"Bearer\",\"access_token\":\"at-1\",\"expires_in\":\"3600\","
                    + "\"refresh_token\":\"rt-1\",\"client_info\":\"" + clientInfo + "\",\"resource\":\"https://graph.microsoft.com/\",\"id_token\":\"" + idToken + "\"}"
                    : "{\"token_type\":\"Bearer\",\"access_token\":\"\",\"expires_in\":\"3600\"}").getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Sets Content-Length to the body's byte count; the headers must be sent before the
            // body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tokenEndpoint.start();
        try {
            Constants.TENANT = "contoso.onmicrosoft.com";
            Constants.CLIENT_ID = "00000000-0000-0000-0000-000000000001";
            // An empty access token fails the sign-in: the page is told, and a new sign-in can start.
            signInMicrosoft("c2", tokenEndpoint);
            assertEquals("window.onGetValueCallback(\"cbM\",{ 'microsoftUserId': ''});", sent("cbM"));
            signInMicrosoft("c1", tokenEndpoint);
            assertEquals("window.onGetValueCallback(\"cbM\",{ 'microsoftUserId': \"ann@contoso.com\"});", sent("ann@"));
            assertFalse(appJs().getAzureService() != null && appJs().getAzureService().isRunning());
        } finally {
            // stop(0) closes without waiting for open exchanges. Because it sits in finally, it
            // runs even when an assertion fails.
            tokenEndpoint.stop(0);
        }
    }

    @Test
    public void googleSignInAnswersWithTheSignedInAccount() {
        // Stores a default account where GoogleSignIn keeps its last signed-in account, which is
        // the store that getLastSignedInAccount reads.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        appJs().loginGoogle("cbG");
        assertEquals("window.onGetValueCallback(\"cbG\",{ 'googleEmail': \"<<default account>>\"});", sent("cbG"));
        appJs().logoutGoogle(); // without Play services a no-op, and no failure
    }

    @Test
    public void googleSignOutFromTheFirstPageCallForgetsTheAccount() throws Exception {
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Play services and the Play Store as a device has them, signed with the certificate play-services-basement checks.
        Object[] google = ReflectionHelpers.getStaticField(Class.forName("com.google.android.gms.common.zzh"), "zzx");
        // Both packages below are signed with these bytes, taken from the first element of that
        // static array.
        Signature certificate = new Signature(ReflectionHelpers.<byte[]>callInstanceMethod(google[0], "getBytes"));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            installed.signatures = new Signature[]{certificate};
            // Uses the version code the client library is built for, so the installed version is
            // new enough.
            installed.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            // A fresh ApplicationInfo has enabled set to true, so neither package counts as
            // disabled.
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        // With Play services now seen as usable, logoutGoogle signs out, which clears the stored
        // account asserted below.
        TestUtil.fromPage(() -> appJs().logoutGoogle());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }
}
