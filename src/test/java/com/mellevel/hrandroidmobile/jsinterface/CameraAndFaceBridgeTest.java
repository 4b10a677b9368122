/*
 * Drives the page's camera, QR and face jobs end to end. A bridge call on MainActivity's WebView
 * starts a screen for result, and the test builds that screen from the recorded intent. It then
 * feeds synthetic NV21 frames through the ShadowCamera preview callback and clicks capture, or
 * lets detection run. Finally it hands the screen's result back to MainActivity and reads the
 * callback script the page receives. MainActivityTest provides the server and main, the last
 * opened controller is kept in opened so a test can destroy that screen, and detection and
 * encoding finish on other threads, so the helpers poll while advancing the main looper.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.TestUtil;
import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.MainActivityTest;
import com.mellevel.hrandroidmobile.activities.camera.CameraActivity;
import com.mellevel.hrandroidmobile.activities.camera.CameraXActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionPreviewActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionTencentActivity;
import com.mellevel.hrandroidmobile.mlkit.BitmapUtils;
import com.mellevel.hrandroidmobile.mlkit.FrameMetadata;
import com.mellevel.hrandroidmobile.mlkit.google.facedetector.FaceDetectorProcessor;
import com.mellevel.hrandroidmobile.mlkit.preference.PreferenceUtils;
import com.mellevel.hrandroidmobile.utils.FaceRecognitionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import hrserver.HrServer;

/** The page's camera, QR and face jobs, from the bridge call to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class CameraAndFaceBridgeTest {
    /**
     * The dark box is 100 wide and 120 high (200-100, 180-60) and lies inside every frame used
     * here; crops are checked against this width and height.
     */
    private static final Rect FACE = new Rect(100, 60, 200, 180);
    private HrServer server;
    private MainActivity main;
    private WebView webView;
    private ActivityController<?> opened;

    @Before
    public void setUp() throws Exception {
        server = MainActivityTest.startServer();
        // The camera permission and a camera at id 0 are in place before MainActivity starts, so
        // camera screens can open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        main = MainActivityTest.start();
        webView = main.getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The caller chooses T, so a wrong type fails at the caller's assignment.
     */
    private <T> T bridge(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    /**
     * Only the last script is kept, so every check must read it before the next callback replaces
     * it.
     */
    private String pageGot() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** An NV21 frame: light grey, with a dark face in the given box if any. */
    private static byte[] frame(int width, int height, Rect face) {
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, so
        // 320x240 gives 76800 + 38400 = 115200 bytes; chroma 128 means no colour.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Only luma is written: index i is column i % width and row i / width, so for width 320, i
        // = 32150 is (150, 100), inside FACE and set dark; Rect.contains leaves out the right and
        // bottom edges.
        for (int i = 0; i < width * height; i++) {
            nv21[i] = (byte) (face != null && face.contains(i % width, i / width) ? 60 : 200);
        }
        return nv21;
    }

    /** Opens the camera screen started for the page and creates its preview surface, as the host would. */
    private <T extends Activity> T open(int requestCode, Class<T> type) {
        // The request code shows which kind of screen the bridge started, and building the screen
        // from the same intent keeps its extras.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        opened = Robolectric.buildActivity(type, started.intent).setup();
        T screen = type.cast(opened.get());
        // The preview SurfaceView is the first child of preview_view; Robolectric's fake holder
        // never creates a surface by itself, so its callbacks are called here to start the camera.
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview_view)).getChildAt(0);
        FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        return screen;
    }

    private static ShadowCamera camera(Activity screen) {
        // Reads the private cameraSource and its camera field by name, so renaming either field
        // breaks these tests.
        return shadowOf((Camera) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraSource"), "camera"));
    }

    /** Hands the screen's result to MainActivity and returns the photo the page then gets. */
    private Bitmap photoSent(Activity screen, String callbackId) throws Exception {
        // The result is returned with null data, so the photo cannot reach the page through extras
        // on the result intent.
        waitFor(screen::isFinishing);
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        String prefix = "window.onGetValueCallback('" + callbackId + "','";
        waitFor(() -> pageGot().startsWith(prefix + "/9j/"));
        // The prefix and the trailing three characters "');" are stripped, leaving only the Base64
        // text of the JPEG.
        byte[] jpeg = Base64.getDecoder().decode(pageGot().substring(prefix.length(), pageGot().length() - 3));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: each one moves the looper clock 100 ms and sleeps 20 ms so
        // background threads can run, which is 20 s of looper time before the assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void takePictureAsksPermissionThenSendsThePhotoScaledOrEmptyOnCancel() throws Exception {
        CameraJSInterface camera = bridge("cameraJSInterface");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Camera access is denied, so the bridge asks for permission instead of opening the
        // camera; after the grant, the activity's permission callback starts the camera screen.
        camera.takePicture("p1", 100, 100, 80, false);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(108, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The preview size nearest 100x100 is 320x240; the page gets it within 100x100.
        CameraActivity screen = open(5, CameraActivity.class);
        camera(screen).invokePreviewCallback(frame(320, 240, FACE));
        screen.findViewById(R.id.btn_capture).performClick();
        Bitmap photo = photoSent(screen, "p1");
        // 320x240 is fitted into 100x100 keeping its shape: the scale is min(100/320, 100/240) =
        // 0.3125, giving 100x75, and pixel (45, 37) maps back to about (144, 118), inside the dark
        // box, while (5, 5) is in the light background.
        assertEquals(List.of(100, 75), List.of(photo.getWidth(), photo.getHeight()));
        assertTrue(photo.getPixel(45, 37) != photo.getPixel(5, 5));

        // With a null callback id the previous id "p1" is used again, and a cancelled result sends
        // it an empty value.
        camera.takePicture(null, 100, 100, 80, false);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("window.onGetValueCallback('p1','');", pageGot());
    }

    @Test
    public void portraitPhotoFitsBothLimits() throws Exception {
        Camera.CameraInfo portrait = new Camera.CameraInfo();
        portrait.orientation = 90;
        // Replaces the camera info at id 0 with one turned 90 degrees, so the 320x240 frame
        // becomes 240x320; fitting it into 200x200 scales by min(200/240, 200/320) = 0.625, giving
        // 150x200.
        ShadowCamera.addCameraInfo(0, portrait);
        CameraJSInterface camera = bridge("cameraJSInterface");
        TestUtil.fromPage(() -> camera.takePicture("p2", 200, 200, 80, false));
        CameraActivity screen = open(5, CameraActivity.class);
        camera(screen).invokePreviewCallback(frame(320, 240, FACE));
        screen.findViewById(R.id.btn_capture).performClick();
        Bitmap photo = photoSent(screen, "p2");
        assertEquals(List.of(150, 200), List.of(photo.getWidth(), photo.getHeight()));
    }

    @Test
    public void ocrPictureSendsThePhotoUnscaled() throws Exception {
        ((CameraJSInterface) bridge("cameraJSInterface")).takePictureOCR("o1");
        CameraXActivity screen = open(12, CameraXActivity.class);
        camera(screen).invokePreviewCallback(frame(640, 480, FACE));
        screen.findViewById(R.id.btn_capture).performClick();
        // The OCR photo keeps the frame's full 640 width, because this path takes no size limits.
        assertEquals(640, photoSent(screen, "o1").getWidth());
    }

    @Test
    public void qrScanSendsTheScannedTextEscaped() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an undeclared scanner screen throws, as on a device
        CameraJSInterface camera = bridge("cameraJSInterface");
        // The scan uses the IntentIntegrator request code; the quote and backslash in the scanned
        // text each reach the page preceded by a backslash.
        TestUtil.fromPage(() -> camera.scanQRCode("q1"));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "a'b\\c"));
        assertEquals("window.onGetValueCallback('q1','a\\'b\\\\c');", pageGot());
    }

    /** Opens the face screen with HMS Core installed, so that it uses the Huawei detector. */
    private FaceRecognitionPreviewActivity openFaceScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.huawei.hwid");
        return open(11, FaceRecognitionPreviewActivity.class);
    }

    @Test
    public void faceRegistrationSendsTheFirstFaceCroppedOrClosesWithoutAProvider() throws Exception {
        FaceRecognitionJSInterface face = bridge("faceRecognitionJSInterface");
        // The screen is built with create() only; with no detector available it finishes at once
        // with a toast, and its result sends an empty value to "f1", with a space after the comma
        // in this callback's format.
        face.doFaceRecognition("f1");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity closed = Robolectric.buildActivity(FaceRecognitionPreviewActivity.class, started.intent).create().get();
        assertTrue(closed.isFinishing());
        assertEquals("Face detection is not available on this device.", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(started.intent, shadowOf(closed).getResultCode(), null);
        assertEquals("window.onGetValueCallback('f1', '');", pageGot());

        // The null id again reuses "f1"; the frame without a face sends nothing, and the photo
        // that arrives is cropped to FACE's width and height.
        face.doFaceRecognition(null);
        FaceRecognitionPreviewActivity screen = openFaceScreen();
        camera(screen).invokePreviewCallback(frame(640, 480, null));
        camera(screen).invokePreviewCallback(frame(640, 480, FACE));
        // The detector is taken before the screen is destroyed, so its isShutdown field can still
        // be read afterwards.
        Object detector = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraSource"), "frameProcessor");
        Bitmap crop = photoSent(screen, "f1");
        assertEquals(List.of(FACE.width(), FACE.height()), List.of(crop.getWidth(), crop.getHeight()));
        opened.pause().stop().destroy(); // the finished screen goes, and its detector with it
        assertTrue("detector still running", ReflectionHelpers.<Boolean>getField(detector, "isShutdown"));
    }

    @Test
    public void addPersonCaptureIsEnabledOnlyWhileOneFaceLiesInsideTheFrame() throws Exception {
        ((FaceRecognitionJSInterface) bridge("faceRecognitionJSInterface")).addPersonFaceRecognition("a1");
        FaceRecognitionPreviewActivity screen = openFaceScreen();
        ImageButton capture = screen.captureButton;
        // Detection is asynchronous, so each frame is followed by a wait: a frame with no face
        // disables capture and one with FACE enables it.
        camera(screen).invokePreviewCallback(frame(640, 480, null));
        waitFor(() -> !capture.isEnabled());
        camera(screen).invokePreviewCallback(frame(640, 480, FACE));
        waitFor(capture::isEnabled);

        // The crop rule both processors share: a face box reaching past the image to crop (the
        // detector saw a wider one) is refused, one touching its edge is kept.
        Bitmap seen = BitmapUtils.getBitmap(ByteBuffer.wrap(frame(200, 100, new Rect(150, 20, 190, 80))),
                new FrameMetadata(200, 100, 0));
        // Both anonymous subclasses call the protected detectInImage with the same 200x100
        // detection frame, whose dark box ends at column 190, plus a separate bitmap to crop.
        var google = new FaceDetectorProcessor(screen, PreferenceUtils.getFaceDetectorOptions()) {
            void detect(Bitmap image) {
                detectInImage(InputImage.fromBitmap(seen, 0), image);
            }
        };
        var huawei = new com.mellevel.hrandroidmobile.mlkit.huawei.facedetector.FaceDetectorProcessor(screen,
                MLAnalyzerFactory.getInstance().getFaceAnalyzer(PreferenceUtils.getHuaweiAnalyzerSetting())) {
            void detect(Bitmap image) {
                detectInImage(MLFrame.fromBitmap(seen), image);
            }
        };
        // A 189-wide bitmap ends before the box's right edge, so the face is refused and capture
        // is disabled; a 190-wide one ends exactly at that edge, so the face is kept and capture
        // is enabled.
        for (Consumer<Bitmap> detect : List.<Consumer<Bitmap>>of(google::detect, huawei::detect)) {
            detect.accept(Bitmap.createBitmap(189, 100, Bitmap.Config.ARGB_8888));
            waitFor(() -> !capture.isEnabled());
            detect.accept(Bitmap.createBitmap(190, 100, Bitmap.Config.ARGB_8888));
            waitFor(capture::isEnabled);
        }
    }

    @Test
    public void faceCropGivesTheFaceAndEndsItsDetectionThreads() throws Exception {
        // Threads that exist before the call are recorded, so the wait only concerns threads named
        // like default executor pools ("pool-") that getCrop started; each of these must end.
        Bitmap photo = BitmapUtils.getBitmap(ByteBuffer.wrap(frame(320, 240, FACE)), new FrameMetadata(320, 240, 0));
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Bitmap crop = FaceRecognitionUtil.getCrop(photo);
        assertEquals(List.of(FACE.width(), FACE.height()), List.of(crop.getWidth(), crop.getHeight()));
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    /** Opens the web screen started for the page and lets the page finish it with a key. */
    private void webFaceRecognition(int requestCode, String url, Class<? extends Activity> type, Consumer<FaceRecognitionJSInterface> finish) {
        // The screen's own WebView is the first child of its content view; it must have loaded the
        // given URL, and the screen finishes once its faceRecognitionJSInterface receives the key.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        finish.accept((FaceRecognitionJSInterface) shadowOf(page).getJavascriptInterface("faceRecognitionJSInterface"));
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void awsAndTencentScreensHandTheirKeyToThePage() {
        FaceRecognitionJSInterface face = bridge("faceRecognitionJSInterface");
        // RECORD_AUDIO is granted alongside the camera permission from setUp, so no prompt comes
        // between the bridge call and the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        face.doFaceRecognitionAWS("w1", "https://face.example/aws");
        webFaceRecognition(111, "https://face.example/aws", FaceRecognitionAWSActivity.class, page -> page.onFinishFaceRecognitionAWS("aws-key"));
        assertEquals("window.onGetValueCallback('w1','aws-key');", pageGot());

        face.doFaceRecognitionTencent("t1", "https://face.example/tencent");
        webFaceRecognition(112, "https://face.example/tencent", FaceRecognitionTencentActivity.class, page -> page.onFinishFaceRecognitionTencent("tencent-key"));
        assertEquals("window.onGetValueCallback('t1','tencent-key');", pageGot());
    }

    /** Grants what the prompt the app opened last asks for, as the user does there. */
    private void grantAsked() {
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        // The permissions come from the prompt intent itself, so this works whichever permission
        // the app asked for; the results array has one entry, so it fits a prompt asking for a
        // single permission.
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void tencentAsksCameraThenMicrophoneThenOpensThePageUrl() {
        FaceRecognitionJSInterface face = bridge("faceRecognitionJSInterface");
        String url = "https://face.example/tencent";
        TestUtil.fromPage(() -> face.doFaceRecognitionTencent("t2", url)); // camera held, microphone asked
        grantAsked();
        webFaceRecognition(112, url, FaceRecognitionTencentActivity.class, page -> page.onFinishFaceRecognitionTencent("k2"));
        assertEquals("window.onGetValueCallback('t2','k2');", pageGot());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA); // camera refused since, microphone held
        TestUtil.fromPage(() -> face.doFaceRecognitionTencent("t3", url));
        grantAsked();
        webFaceRecognition(112, url, FaceRecognitionTencentActivity.class, page -> page.onFinishFaceRecognitionTencent("k3"));
    }
}
