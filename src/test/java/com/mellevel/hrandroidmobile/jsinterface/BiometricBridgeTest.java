/*
 * Tests the fingerprint and face-ID bridges against Robolectric's shadows of FingerprintManager,
 * BiometricManager and BiometricPrompt. Each outcome is read as the onAuthenticated script sent to
 * MainActivity's page. The fingerprint bridge starts FingerprintActivity, which the test builds
 * from the started intent, while face ID prompts without a screen of its own. Auth keys set on
 * either bridge are read back through appJSInterface, which shows the bridges share stored keys.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.fingerprint.FingerprintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

public class BiometricBridgeTest extends BridgePage {
    /**
     * Looked up on each call, because appJSInterface is only needed here to read back stored keys.
     */
    private AppJSInterface appJs() {
        return bridge("appJSInterface");
    }

    /**
     * The exact guarded script the page receives; the result sits between single quotes, so any
     * quote inside it must arrive escaped.
     */
    private static String onAuthenticated(String result) {
        return "if(!!window.onAuthenticated) window.onAuthenticated('" + result + "')";
    }

    /**
     * One BiometricManager shadow decides canAuthenticate both for the fingerprint screen and for
     * face ID.
     */
    private void biometricReady(boolean ready) {
        ShadowBiometricManager biometric = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometric.setCanAuthenticate(ready);
    }

    /** The fingerprint screen the bridge opens, as the platform would start it. */
    private Activity fingerprintScreen(FingerprintJSInterface fingerprint) {
        fingerprint.doFingerprint();
        // doFingerprint only records a started intent; Robolectric launches nothing, so the screen
        // is built from that intent.
        return Robolectric.buildActivity(FingerprintActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void fingerprint() {
        FingerprintJSInterface fingerprint = bridge("fingerprintJSInterface");
        // isAvailable returns strings: "false" without the fingerprint feature, the not-enrolled
        // message when hardware exists but has no prints, and "true" once one print is enrolled.
        assertEquals("false", fingerprint.isAvailable()); // no sensor
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        assertEquals(app.getString(R.string.fingerprint_not_enrolled), fingerprint.isAvailable());
        sensor.setDefaultFingerprints(1);
        assertEquals("true", fingerprint.isAvailable());

        fingerprint.setFingerprintAuthKey("fp-key");
        assertEquals("fp-key", appJs().getFingerprintAuthKey());

        biometricReady(false);
        // Without biometric support the screen sends "unavailable" and finishes at once.
        Activity screen = fingerprintScreen(fingerprint);
        assertEquals(onAuthenticated("unavailable"), sent("unavailable"));
        assertTrue(screen.isFinishing());

        biometricReady(true);
        screen = fingerprintScreen(fingerprint);
        // A failed attempt sends "failed" and leaves the prompt running, so the later success in
        // the same session still reaches the page and finishes the screen.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        assertEquals(onAuthenticated("failed"), sent("failed"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(onAuthenticated("success"), sent("success"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faceId() {
        FaceIDJSInterface faceId = bridge("faceIDJSInterface");
        biometricReady(false);
        assertEquals("false", faceId.isAvailable());
        // The page gets "unavailable" through the same onAuthenticated script as the fingerprint
        // screen.
        TestUtil.fromPage(faceId::doFaceID);
        assertEquals(onAuthenticated("unavailable"), sent("unavailable"));

        faceId.setFaceIDAuthKey("face-key");
        assertEquals("face-key", appJs().getFaceIDAuthKey());

        biometricReady(true);
        assertEquals("true", faceId.isAvailable());
        TestUtil.fromPage(faceId::doFaceID);
        // The error message contains single quotes, which the page receives backslash-escaped so
        // they cannot close the script's string early.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts, 'later'");
        assertEquals(onAuthenticated("Too many attempts, \\'later\\'"), sent("Too many"));
        // After an error, a new call starts a fresh session that can still succeed.
        TestUtil.fromPage(faceId::doFaceID);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(onAuthenticated("success"), sent("success"));
    }
}
