package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.camera.CameraActivity;
import com.mellevel.hrandroidmobile.activities.camera.CameraXActivity;
import com.mellevel.hrandroidmobile.services.ApplicationUrlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class CameraJSInterfaceTest {
    private HrServer server;
    private MainActivity main;
    private WebView webView;
    private CameraJSInterface bridge;

    /** MainActivity on the HR server stand-in, with a back camera and the camera permission. */
    static MainActivity startMain(HrServer server) {
        new ApplicationUrlService(RuntimeEnvironment.getApplication().getSharedPreferences("BIPO_SP_KEY",
                Context.MODE_PRIVATE)).saveUrl(server.url("acme"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Plays the host's part (the preview surface appears) and returns the camera the screen opened. */
    static Camera openCamera(Activity screen) {
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraSource"), "camera");
    }

    /** An NV21 frame: light grey, with a dark face in the given box if any. */
    static byte[] frame(int width, int height, Rect face) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < width * height; i++) {
            nv21[i] = (byte) (face != null && face.contains(i % width, i / width) ? 60 : 200);
        }
        return nv21;
    }

    /** The photo the last page callback carries. */
    static Bitmap sentPhoto(WebView webView, String callbackId) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.onGetValueCallback('" + callbackId + "','";
        assertTrue(js, js.startsWith(prefix));
        byte[] jpeg = Base64.getDecoder().decode(js.substring(prefix.length(), js.length() - 3));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Opens the camera screen started for the page, shows it one frame and presses capture. */
    private IntentForResult capture(Class<? extends CameraActivity> screenClass, int width, int height) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        shadowOf(openCamera(screen)).invokePreviewCallback(frame(width, height, new Rect(100, 60, 200, 180)));
        screen.findViewById(R.id.btn_capture).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        return started;
    }

    @Before
    public void setUp() throws Exception {
        server = new HrServer(0);
        server.start();
        main = startMain(server);
        webView = main.findViewById(R.id.web_container);
        bridge = (CameraJSInterface) shadowOf(webView).getJavascriptInterface("cameraJSInterface");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takePictureAsksPermissionThenSendsTheScaledPhotoOrEmptyOnCancel() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bridge.takePicture("p1", 100, 100, 80, false);
        assertEquals(108, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(108, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The nearest preview size to 100x100 is 320x240, which the page gets as 100x75.
        assertEquals(5, capture(CameraActivity.class, 320, 240).requestCode);
        Bitmap photo = sentPhoto(webView, "p1");
        assertEquals(100, photo.getWidth());
        assertEquals(75, photo.getHeight());
        assertTrue(photo.getPixel(45, 37) != photo.getPixel(5, 5));

        bridge.takePicture(null, 100, 100, 80, false);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("window.onGetValueCallback('p1','');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void ocrPictureSendsTheSavedFileUnscaled() throws Exception {
        bridge.takePictureOCR("o1");
        // The nearest preview size to the default 960x540 is 640x480.
        IntentForResult started = capture(CameraXActivity.class, 640, 480);
        assertEquals(12, started.requestCode);
        File file = new File(Uri.parse(started.intent.getStringExtra("output")).getPath());
        assertEquals("window.onGetValueCallback('o1','" + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()))
                + "');", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(640, sentPhoto(webView, "o1").getWidth());
    }

    @Test
    public void qrScanSendsTheScannedTextEscaped() {
        bridge.scanQRCode("q1");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "a'b\\c"));
        assertEquals("window.onGetValueCallback('q1','a\\'b\\\\c');", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
