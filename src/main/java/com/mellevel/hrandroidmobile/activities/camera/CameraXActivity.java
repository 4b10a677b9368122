package com.mellevel.hrandroidmobile.activities.camera;

/**
 * The OCR photo screen. CameraX does not run under the host this app is built and run with, so it
 * takes CameraActivity's camera path; its caller gives the file URI under "output", the key that
 * MediaStore.EXTRA_OUTPUT names, and no size or quality, so the frame is kept whole at quality 100.
 */
public class CameraXActivity extends CameraActivity {
}
