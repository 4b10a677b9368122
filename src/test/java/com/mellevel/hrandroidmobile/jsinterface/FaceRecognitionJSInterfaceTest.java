package com.mellevel.hrandroidmobile.jsinterface;

import static com.mellevel.hrandroidmobile.jsinterface.CameraJSInterfaceTest.frame;
import static com.mellevel.hrandroidmobile.jsinterface.CameraJSInterfaceTest.openCamera;
import static com.mellevel.hrandroidmobile.jsinterface.CameraJSInterfaceTest.sentPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.mlkit.vision.common.InputImage;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionPreviewActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionTencentActivity;
import com.mellevel.hrandroidmobile.mlkit.preference.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import hrserver.HrServer;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionJSInterfaceTest {
    private static final Rect FACE = new Rect(100, 60, 200, 180);
    private HrServer server;
    private MainActivity main;
    private WebView webView;
    private FaceRecognitionJSInterface bridge;

    /** Runs the main looper, its clock moving on, until the condition holds (detection runs on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A light-grey bitmap with a dark face in the given box. */
    private static Bitmap image(int width, int height, Rect face) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        for (int x = face.left; x < face.right; x++) {
            for (int y = face.top; y < face.bottom; y++) {
                bitmap.setPixel(x, y, Color.DKGRAY);
            }
        }
        return bitmap;
    }

    /** Opens the face screen started for the page, with HMS Core installed so its detector runs. */
    private IntentForResult openFaceScreen(FaceRecognitionPreviewActivity[] screen) {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        screen[0] = Robolectric.buildActivity(FaceRecognitionPreviewActivity.class, started.intent).setup().get();
        return started;
    }

    @Before
    public void setUp() throws Exception {
        server = new HrServer(0);
        server.start();
        main = CameraJSInterfaceTest.startMain(server);
        webView = main.findViewById(R.id.web_container);
        bridge = (FaceRecognitionJSInterface) shadowOf(webView).getJavascriptInterface("faceRecognitionJSInterface");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationSendsTheFirstFaceCropped() throws Exception {
        bridge.doFaceRecognition("f1");
        FaceRecognitionPreviewActivity[] screen = new FaceRecognitionPreviewActivity[1];
        IntentForResult started = openFaceScreen(screen);
        ShadowCamera camera = shadowOf(openCamera(screen[0]));
        camera.invokePreviewCallback(frame(640, 480, null));
        camera.invokePreviewCallback(frame(640, 480, FACE));
        waitFor(screen[0]::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(screen[0]).getResultCode(), null);
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("window.onGetValueCallback('f1','/9j/"));
        Bitmap face = sentPhoto(webView, "f1");
        assertEquals(FACE.width(), face.getWidth());
        assertEquals(FACE.height(), face.getHeight());
    }

    @Test
    public void addPersonEnablesCaptureOnlyWhileOneFaceLiesInsideTheFrame() throws Exception {
        bridge.addPersonFaceRecognition("a1");
        FaceRecognitionPreviewActivity[] screen = new FaceRecognitionPreviewActivity[1];
        IntentForResult started = openFaceScreen(screen);
        ImageButton capture = screen[0].captureButton;
        ShadowCamera camera = shadowOf(openCamera(screen[0]));
        camera.invokePreviewCallback(frame(640, 480, null));
        waitFor(() -> !capture.isEnabled());
        camera.invokePreviewCallback(frame(640, 480, FACE));
        waitFor(capture::isEnabled);

        // The crop rule both processors share: a box reaching past the frame (the detector saw a
        // wider image than the one to crop) is refused; one touching the edge is kept.
        Bitmap seen = image(200, 100, new Rect(150, 20, 190, 80));
        var google = new com.mellevel.hrandroidmobile.mlkit.google.facedetector.FaceDetectorProcessor(
                screen[0], PreferenceUtils.getFaceDetectorOptions()) {
            void detect(Bitmap original) {
                detectInImage(InputImage.fromBitmap(seen, 0), original);
            }
        };
        var huawei = new com.mellevel.hrandroidmobile.mlkit.huawei.facedetector.FaceDetectorProcessor(
                screen[0], MLAnalyzerFactory.getInstance().getFaceAnalyzer(PreferenceUtils.getHuaweiAnalyzerSetting())) {
            void detect(Bitmap original) {
                detectInImage(MLFrame.fromBitmap(seen), original);
            }
        };
        for (Consumer<Bitmap> processor : new Consumer[]{(Consumer<Bitmap>) google::detect, (Consumer<Bitmap>) huawei::detect}) {
            processor.accept(Bitmap.createBitmap(189, 100, Bitmap.Config.ARGB_8888));
            waitFor(() -> !capture.isEnabled());
            processor.accept(Bitmap.createBitmap(190, 100, Bitmap.Config.ARGB_8888));
            waitFor(capture::isEnabled);
        }

        capture.performClick();
        waitFor(screen[0]::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(screen[0]).getResultCode(), null);
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("window.onGetValueCallback('a1','/9j/"));
        assertEquals(40, sentPhoto(webView, "a1").getWidth());
    }

    @Test
    public void withoutGoogleOrHuaweiServicesTheScreenClosesWithItsMessage() {
        bridge.doFaceRecognition("n1");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FaceRecognitionPreviewActivity.class, started.intent).create().get();
        assertTrue(screen.isFinishing());
        assertEquals("Face detection is not available on this device.", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        assertEquals("window.onGetValueCallback('n1', '');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Opens the web screen the bridge started, lets the page use the camera and finish with a key. */
    private void webFaceRecognition(int requestCode, String url, Class<? extends Activity> screenClass,
                                    Consumer<FaceRecognitionJSInterface> finish) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        String[][] granted = new String[1][];
        shadowOf(page).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(url);
            }

            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            public void grant(String[] resources) {
                granted[0] = resources;
            }

            public void deny() {
            }
        });
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted[0]);
        finish.accept((FaceRecognitionJSInterface) shadowOf(page).getJavascriptInterface("faceRecognitionJSInterface"));
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void awsAndTencentScreensHandTheirKeyToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bridge.doFaceRecognitionAWS("w1", "https://face.example/aws");
        webFaceRecognition(111, "https://face.example/aws", FaceRecognitionAWSActivity.class,
                page -> page.onFinishFaceRecognitionAWS("aws-key"));
        assertEquals("window.onGetValueCallback('w1','aws-key');", shadowOf(webView).getLastEvaluatedJavascript());

        bridge.doFaceRecognitionTencent("t1", "https://face.example/tencent");
        webFaceRecognition(112, "https://face.example/tencent", FaceRecognitionTencentActivity.class,
                page -> page.onFinishFaceRecognitionTencent("tencent-key"));
        assertEquals("window.onGetValueCallback('t1','tencent-key');", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
