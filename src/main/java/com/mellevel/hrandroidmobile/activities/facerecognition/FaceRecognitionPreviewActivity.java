/*
 * Shows a live camera preview with a face-detection overlay. The detection backend is picked once
 * in onCreate: Google services first, Huawei services next, and if neither is present the activity
 * shows a toast and closes. onCreate reads the registration flag, binds the views, then calls
 * createCameraSource followed by startCameraSource. If camera permission is missing,
 * createCameraSource requests it and returns early, and onRequestPermissionsResult repeats the
 * create-then-start pair once permission is granted. The camera source is created lazily, reused
 * while it exists, and released in onDestroy.
 */
package com.mellevel.hrandroidmobile.activities.facerecognition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.mlkit.CameraSource;
import com.mellevel.hrandroidmobile.mlkit.CameraSourcePreview;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;
import com.mellevel.hrandroidmobile.mlkit.google.facedetector.FaceDetectorProcessor;
import com.mellevel.hrandroidmobile.mlkit.preference.PreferenceUtils;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.mellevel.hrandroidmobile.utils.ServiceAvailabilityUtil;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;

/**
 * Demonstrates the face detection.
 */
public final class FaceRecognitionPreviewActivity extends Activity {

  // Intent arguments
  public boolean isFaceRegistration;
  /**
   * The capture button is hidden while registering a face and shown in every other case.
   */
  public ImageButton captureButton;
  /**
   * Stays null until createCameraSource runs with camera permission granted, and startCameraSource
   * does nothing while it is null. onDestroy releases it and sets it back to null.
   */
  private CameraSource cameraSource = null;
  private CameraSourcePreview cameraPreview;
  private GraphicOverlay graphicOverlay;
  // Face detection monitor type
  private ServiceAvailabilityUtil.MlKitProvider activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.NONE;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();

    // Detect available ML Kit provider ONCE and store it
    initializeMlKitProvider();

    // This check runs before setContentView, so an unsupported device finishes without inflating
    // the layout. The return skips the rest of onCreate.
    if (activeMlKitProvider == ServiceAvailabilityUtil.MlKitProvider.NONE) {
      Toast.makeText(this, "Face detection is not available on this device.", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    // A missing extra counts as false, so the capture button is shown.
    this.isFaceRegistration = intent.getBooleanExtra("isFaceRegistration", false);

    setContentView(R.layout.face_recognition_preview);

    graphicOverlay = findViewById(R.id.graphic_overlay);
    cameraPreview = findViewById(R.id.preview_view);

    graphicOverlay = findViewById(R.id.graphic_overlay);
    captureButton = findViewById(R.id.btn_capture);
    if (isFaceRegistration == true) {
      captureButton.setVisibility(View.INVISIBLE);
    } else {
      captureButton.setVisibility(View.VISIBLE);
    }

    // The order matters because startCameraSource needs a non-null cameraSource. Without
    // permission, create returns early and start does nothing until the permission callback runs
    // both again.
    createCameraSource();
    startCameraSource();
  }

  private void initializeMlKitProvider() {
    // Google services are checked first, so a device that has both uses the Google detector.
    if (ServiceAvailabilityUtil.isGmsAvailable(this)) {
      activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.GOOGLE;
    } else if (ServiceAvailabilityUtil.isHmsAvailable(this)) {
      activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.HUAWEI;
    } else {
      activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.NONE;
    }
  }

  /**
   * Starts the camera source if it and the preview views exist.
   */
  public void startCameraSource() {
    // All three must exist. This guard makes the early call from onCreate harmless when permission
    // is still pending.
    if (cameraSource != null && cameraPreview != null && graphicOverlay != null) {
      cameraPreview.start(cameraSource, graphicOverlay);
    }
  }

  /**
   * Creates a new {@link CameraSource} and instantiates it with the AI monitor based on the
   * {@link ServiceAvailabilityUtil.MlKitProvider}. Requests the camera permission if it is missing.
   */
  private void createCameraSource() {
    // The request is asynchronous. This method returns without building anything and relies on
    // onRequestPermissionsResult to call it again.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      // The request code must match the check in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.FACE_RECOGNITION_REQUEST_CODE);
      return;
    }
    // An existing source is reused, so a repeated call only attaches a new frame processor to it.
    if (cameraSource == null) {
      cameraSource = new CameraSource(this, graphicOverlay);
    }

    try {
      boolean cameraSourceConfigured = false;

      if (activeMlKitProvider == ServiceAvailabilityUtil.MlKitProvider.GOOGLE) {
        FaceDetectorOptions faceDetectorOptions = PreferenceUtils.getFaceDetectorOptions();
        cameraSource.setMachineLearningFrameProcessor(new FaceDetectorProcessor(this, faceDetectorOptions));
        cameraSourceConfigured = true;
      }

      // Huawei's analyzer is built from the Huawei-specific settings and wrapped in that package's
      // FaceDetectorProcessor rather than the Google one imported above.
      if (activeMlKitProvider == ServiceAvailabilityUtil.MlKitProvider.HUAWEI && !cameraSourceConfigured) {
        MLFaceAnalyzer analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(PreferenceUtils.getHuaweiAnalyzerSetting());
        cameraSource.setMachineLearningFrameProcessor(new com.mellevel.hrandroidmobile.mlkit.huawei.facedetector.FaceDetectorProcessor(this, analyzer));
        cameraSourceConfigured = true;
      }

      // Reached only when the provider is neither GOOGLE nor HUAWEI at this point.
      if (!cameraSourceConfigured) {
        Toast.makeText(this, "Could not initialize face detection.", Toast.LENGTH_SHORT).show();
        activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.NONE;
      }

    } catch (Exception e) {
      // If building a processor throws, the toast is shown and the provider is reset. The
      // already-created camera source is kept and is still started by the caller.
      Toast.makeText(this, "Error initializing face detection.", Toast.LENGTH_SHORT).show();
      activeMlKitProvider = ServiceAvailabilityUtil.MlKitProvider.NONE;

    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releasing here frees the camera. Nulling the field makes a later startCameraSource call a
    // no-op.
    if (cameraSource != null) {
      cameraSource.release();
      cameraSource = null;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == Constants.FACE_RECOGNITION_REQUEST_CODE) {
      // An empty result array (an interrupted request) or a denial leaves the camera unstarted,
      // and the activity stays open.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Permission granted, proceed with camera setup
        createCameraSource();
        startCameraSource();
      }
    }
  }
}
