/*
 * Configures a CameraSource from the launching intent, starts it in the preview view, and on a
 * button press saves one frame and finishes with a result. The cameraSource field ties the steps
 * together: onCreate creates it before the preview starts, capture reads a frame from it, and
 * onDestroy releases it.
 */
package com.mellevel.hrandroidmobile.activities.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.jsinterface.CameraJSInterface;
import com.mellevel.hrandroidmobile.mlkit.CameraSource;
import com.mellevel.hrandroidmobile.mlkit.CameraSourcePreview;
import com.mellevel.hrandroidmobile.mlkit.GraphicOverlay;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera with a capture button. A press writes the current frame as a JPEG to the file
 * URI given under MediaStore.EXTRA_OUTPUT, at the "Quality" given (100 if none), and returns
 * RESULT_OK; leaving without a photo cancels. "Width" and "Height" choose the nearest preview
 * size, and the front-camera extra the camera.
 */
public class CameraActivity extends Activity {
    private static final String TAG = "CameraActivity";

    /**
     * Created in onCreate before the capture listener is attached, so capture always finds it set.
     */
    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recognition_preview);
        Intent intent = getIntent();
        GraphicOverlay graphicOverlay = findViewById(R.id.graphic_overlay);

        cameraSource = new CameraSource(this, graphicOverlay);
        // Without the front-camera extra, getBooleanExtra returns its false default and the back
        // camera is chosen.
        cameraSource.setFacing(intent.getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false)
                ? CameraSource.CAMERA_FACING_FRONT : CameraSource.CAMERA_FACING_BACK);
        // Only the presence of WIDTH is checked. A missing HEIGHT is then passed as 0 alongside
        // the given width.
        if (intent.hasExtra(CameraJSInterface.WIDTH)) {
            cameraSource.setRequestedPreviewSize(intent.getIntExtra(CameraJSInterface.WIDTH, 0),
                    intent.getIntExtra(CameraJSInterface.HEIGHT, 0));
        }
        findViewById(R.id.btn_capture).setOnClickListener(v -> capture());
        ((CameraSourcePreview) findViewById(R.id.preview_view)).start(cameraSource, graphicOverlay);
    }

    private void capture() {
        Bitmap picture = cameraSource.takePicture();
        // Before the first frame there is nothing to save yet.
        if (picture == null) {
            return;
        }
        // getPath keeps only the path part of the URI, so a file-scheme URI becomes a plain
        // file-system path for FileOutputStream.
        String path = Uri.parse(getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, getIntent().getIntExtra(CameraJSInterface.QUALITY, 100), out);
            // RESULT_OK is set only after compress returns. An IOException skips it, so the caller
            // gets the activity's default canceled result.
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e(TAG, "Could not write the photo.", e);
        }
        // Runs after a successful write and after a write error alike. Only a null frame keeps the
        // screen open.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera whenever the screen is destroyed, whether or not a photo was taken.
        cameraSource.release();
    }
}
