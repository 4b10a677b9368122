/*
 * Bridges the web page to the camera and QR scanner. takePicture and takePictureOCR check camera
 * permission, create an empty JPEG file in the app's pictures folder, remember its Uri and launch
 * a capture activity for result; without permission they only request it. Once that activity
 * returns, the photo is read back as Base64 through getImageDataString, which scales and
 * re-encodes it with the limits stored by takePicture, or through getImageDataStringOCR, which
 * sends the file's bytes unchanged. The callback id, photo Uri and limits are shared fields, so
 * each call overwrites what the previous one left.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mellevel.hrandroidmobile.activities.MainActivity;
import com.mellevel.hrandroidmobile.activities.camera.CameraActivity;
import com.mellevel.hrandroidmobile.activities.camera.CameraXActivity;
import com.mellevel.hrandroidmobile.utils.Constants;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraJSInterface {
    /**
     * Names used as intent extra keys; WIDTH, HEIGHT and QUALITY carry takePicture's limits to
     * CameraActivity.
     */
    public static final String PHOTO_URL = "Photo Url";
    public static final String CALLBACK_ID_KEY = "Callback Id";
    public static final String WIDTH = "Width";
    public static final String HEIGHT = "Height";
    public static final String QUALITY = "Quality";

    private MainActivity mActivity;
    private Uri photoUri;
    /**
     * Zero until takePicture sets them; getImageDataString scales against the two limits and
     * compresses with quality.
     */
    private int maxWidth, maxHeight, quality;
    private String callbackId;
    private boolean useFrontCamera;

    public CameraJSInterface(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 카메라
     * @param callbackId
     */
    @JavascriptInterface
    public void takePictureOCR(String callbackId) {
        // A null id keeps the id from the previous call instead of clearing it.
        if (callbackId != null) {
            this.callbackId = callbackId;
        }
        // Clears the shared static flag on GeoLocationJSInterface before leaving for the camera
        // screen.
        GeoLocationJSInterface.needReload = false;

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission, this call only requests it and no capture starts.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.CAPTURE_CAMERA_OCR_REQUEST_PERMISSION);
        } else {
            // The OCR flow opens CameraXActivity, while takePicture opens CameraActivity.
            Intent takePictureIntent = new Intent(mActivity, CameraXActivity.class);

            Uri photoUri = null;
            try {
                photoUri = Uri.fromFile(createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                return; // no file for the photo: no capture starts
            }
            // Stored so getImageDataStringOCR can find the file after the capture activity
            // returns.
            this.photoUri = photoUri;
            takePictureIntent.putExtra("output", photoUri.toString());
            // The OCR flow passes the path under "output" (the value of MediaStore.EXTRA_OUTPUT),
            // and its result comes back with this request code.
            mActivity.startActivityForResult(takePictureIntent, Constants.CAPTURE_CAMERA_REQUEST_CODE_OCR);
        }
    }

    /**
     * 카메라
     * @param callbackId
     * @param maxWidth
     * @param maxHeight
     * @param quality
     */
    @JavascriptInterface
    public void takePicture(String callbackId, int maxWidth, int maxHeight, int quality, boolean useFrontCamera) {
        if (callbackId != null) {
            this.callbackId = callbackId;
        }
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
        this.useFrontCamera = useFrontCamera;
        GeoLocationJSInterface.needReload = false;

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // A separate permission code from the OCR flow; the limits above are already stored
            // even though no capture starts.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.CAPTURE_CAMERA_REQUEST_PERMISSION);
        } else {
            Intent takePictureIntent = new Intent(mActivity, CameraActivity.class);

            Uri photoUri = null;
            try {
                photoUri = Uri.fromFile(createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                return; // no file for the photo: no capture starts
            }
            this.photoUri = photoUri;


            if (useFrontCamera) {
                // Three differently named extras ask for the front lens; none is added when
                // useFrontCamera is false.
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }


            takePictureIntent.putExtra(WIDTH, maxWidth);
            takePictureIntent.putExtra(HEIGHT, maxHeight);
            takePictureIntent.putExtra(QUALITY, quality);
            // The output is passed as a Uri string, not a Uri object.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri.toString());
            mActivity.startActivityForResult(takePictureIntent, Constants.CAPTURE_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * QR 스캔
     * @param callbackId
     */
    @JavascriptInterface
    public void scanQRCode(String callbackId) {
        if (callbackId != null) {
            this.callbackId = callbackId;
        }
        // initiateScan launches the scanner from mActivity, so the scan result returns to that
        // activity; the orientation is locked and an empty prompt replaces the scanner's default
        // instruction text.
        IntentIntegrator integrator = new IntentIntegrator(mActivity);
        integrator.setOrientationLocked(true);
        integrator.setPrompt("");
        integrator.initiateScan();
    }

    /**
     * Decodes the photo at photoUri, shrinks it to fit maxWidth by maxHeight while keeping its
     * aspect ratio, re-encodes it as JPEG at quality and returns it as one-line Base64. Returns
     * null if the file can't be decoded or any step throws, including when photoUri is still null.
     */
    public String getImageDataString() {
        String imageData = null;
        try {
            String path = photoUri.toString().replace("file://","");

            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if (bitmap == null) {
                Log.e("CameraJSInterface","Bitmap decode failed: " + path);
                return null;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            double aspectRatio = (double) width / height;

            int finalWidth = bitmap.getWidth();
            int finalHeight = bitmap.getHeight();

            // Height is capped first. The width check then compares the width so scaled, so a
            // photo over both limits fits both. Example: a 4000×3000 photo with a 1000×1000
            // limit becomes 1333×1000, then 1000×750.
            if (bitmap.getHeight() > maxHeight) {   // first check for max height
                finalHeight = maxHeight;
                finalWidth = (int) (maxHeight*aspectRatio);
            }

            // Also runs for a photo under the height limit, so a wide 3000×1000 photo with a
            // 1000×1000 limit becomes 1000×333.
            if (finalWidth > maxWidth) {
                finalWidth = maxWidth;
                finalHeight = (int) ((1/aspectRatio)*maxWidth);
            }

            // With limits still 0 because takePicture was never called, the target size is 0×0,
            // createScaledBitmap throws, and the catch makes the result null.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            byte[] bytes = baos.toByteArray();

            // Base64.DEFAULT breaks lines every 76 characters; removing the newlines gives a
            // single line like NO_WRAP.
            imageData = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n","");
        } catch(Exception e) {
            if (e.getMessage() != null)
                Log.d("err get img","err:"+e.getMessage());
        }
        return imageData;
    }

    /**
     * Returns the file at photoUri as NO_WRAP Base64 of its raw bytes, with no decoding, scaling
     * or quality change, so the image reaches the page as the capture activity saved it.
     */
    public String getImageDataStringOCR() {
        String path = photoUri.toString().replace("file://","");
        InputStream inputStream = null; //You can get an inputStream using any IO API
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bytes;
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Copies in 8192-byte chunks until read returns -1 at end of file; an IOException
            // midway keeps the bytes read so far.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bytes = output.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getQuality() {
        return quality;
    }

    public boolean getUseFrontCamera() {
        return useFrontCamera;
    }

    public Uri getPhotoUri() { return photoUri; }
    /**
     * createTempFile adds a random part between the timestamp prefix and ".jpg" and creates the
     * file empty, so two captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }
}
