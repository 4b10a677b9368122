/*
 * Starts face capture and face recognition flows for the web page and carries their results.
 * doFaceRecognition and addPersonFaceRecognition create an empty photo file and open the preview
 * activity, marking registration or adding a person; getImageDataString later returns that photo
 * as Base64. doFaceRecognitionAWS and doFaceRecognitionTencent save the callback id and URL in the
 * "BIPO_SP_KEY" preferences and open the matching recognition activity once the needed permissions
 * are held. The onFinish methods, on an instance built with that recognition activity, write the
 * returned key to the same preferences and finish the activity.
 */
package com.mellevel.hrandroidmobile.jsinterface;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionAWSActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionPreviewActivity;
import com.mellevel.hrandroidmobile.activities.facerecognition.FaceRecognitionTencentActivity;
import com.mellevel.hrandroidmobile.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

public class FaceRecognitionJSInterface {
    /**
     * Each constructor sets one of these three fields and leaves the other two null: the starting
     * methods and createImageFile use mActivity, and each onFinish method uses the activity of its
     * own flow, so an instance can serve only the calls that match its constructor.
     */
    private MainActivity mActivity;
    private FaceRecognitionAWSActivity faceActivity;
    private FaceRecognitionTencentActivity faceTencentActivity;
    private Uri photoUri;
    private String callbackId;
    /**
     * Filled by FaceRecognitionJSInterface_MembersInjector, but every method that uses it first
     * replaces it with the "BIPO_SP_KEY" preferences file.
     */
    @Inject
    SharedPreferences sharedPreferences;

    public FaceRecognitionJSInterface(FaceRecognitionAWSActivity faceActivity) {
        this.faceActivity = faceActivity;
    }

    public FaceRecognitionJSInterface(FaceRecognitionTencentActivity faceTencentActivity) {
        this.faceTencentActivity = faceTencentActivity;
    }

    public FaceRecognitionJSInterface(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void doFaceRecognition(String callbackId) {
        if (callbackId != null) {
            this.callbackId = callbackId;
        }
        // Clears the shared static flag on GeoLocationJSInterface before the camera screen opens.
        GeoLocationJSInterface.needReload = false;

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission request and the activity result share FACE_RECOGNITION_REQUEST_CODE;
            // without permission no capture starts on this call.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.FACE_RECOGNITION_REQUEST_CODE);
        } else {
            Intent takePictureIntent = new Intent(mActivity, FaceRecognitionPreviewActivity.class);

            Uri photoUri = null;
            try {
                photoUri = Uri.fromFile(createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                return; // no file for the photo: no capture starts
            }
            this.photoUri = photoUri;
            // true marks registration and false marks adding a person. Both use one request code,
            // so the result handler has to tell them apart by this extra.
            takePictureIntent.putExtra("isFaceRegistration",true);
            // The output file goes as a Uri string, and this.photoUri keeps it for
            // getImageDataString.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri.toString());
            mActivity.startActivityForResult(takePictureIntent, Constants.FACE_RECOGNITION_REQUEST_CODE);
        }
    }

    //  aws face recognition
    @JavascriptInterface
    public void doFaceRecognitionAWS(String callbackId, String url) {
        sharedPreferences = mActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        if (callbackId != null) {
            this.callbackId = callbackId;
            // The id is kept in preferences as well as the field; commit writes synchronously, so
            // it is stored before the permission request or activity starts. A null id leaves the
            // stored one in place.
            sharedPreferences.edit().remove("AWS_SP_CALLBACKID").commit();
            sharedPreferences.edit().putString("AWS_SP_CALLBACKID", callbackId).commit();
        }
        GeoLocationJSInterface.needReload = false;

        // Only granted and denied exist, so this matches the != PERMISSION_GRANTED checks
        // elsewhere.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // The URL is stored under AWS_URL so it is still available after the permission
            // request returns.
            sharedPreferences.edit().putString("AWS_URL", url).apply();
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.CAPTURE_CAMERA_AWS_REQUEST_PERMISSION);
        } else {
            Intent faceActivityIntent = new Intent(mActivity, FaceRecognitionAWSActivity.class);
            // The activity gets the URL as an extra under the same AWS_URL name used for the
            // preference.
            faceActivityIntent.putExtra("AWS_URL", url);
            // The same code is used for both the permission request and the activity result.
            mActivity.startActivityForResult(faceActivityIntent, Constants.CAPTURE_CAMERA_AWS_REQUEST_PERMISSION);
        }
    }

    @JavascriptInterface
    public void onFinishFaceRecognitionAWS(String key) {
        // Uses faceActivity, so this works only on an instance built with the
        // FaceRecognitionAWSActivity constructor; the key is committed before finish so it is
        // stored when control returns to the activity that started this one.
        sharedPreferences = faceActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("AWS_SP_FACE").commit();
        sharedPreferences.edit().putString("AWS_SP_FACE", key).commit();
        faceActivity.finish();
    }

    // tencent face recognition
    @JavascriptInterface
    public void doFaceRecognitionTencent(String callbackId, String url) {
        // The callback id is handled as in doFaceRecognitionAWS, under TENCENT_SP_CALLBACKID.
        sharedPreferences = mActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        if (callbackId != null) {
            this.callbackId = callbackId;
            sharedPreferences.edit().remove("TENCENT_SP_CALLBACKID").commit();
            sharedPreferences.edit().putString("TENCENT_SP_CALLBACKID", callbackId).commit();
        }
        GeoLocationJSInterface.needReload = false;

        // Camera, then microphone, are asked one at a time with one request code; each grant calls
        // this again with the stored URL, and the recognition activity starts once both are held.
        sharedPreferences.edit().putString("TENCENT_URL", url).apply();
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION);
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, Constants.CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION);
        } else {
            Intent faceActivityIntent = new Intent(mActivity, FaceRecognitionTencentActivity.class);
            faceActivityIntent.putExtra("TENCENT_URL", url);
            // As in the AWS flow, the permission code doubles as the activity request code.
            mActivity.startActivityForResult(faceActivityIntent, Constants.CAPTURE_CAMERA_TENCENT_REQUEST_PERMISSION);
        }
    }

    @JavascriptInterface
    public void onFinishFaceRecognitionTencent(String key) {
        // Same pattern as onFinishFaceRecognitionAWS, under TENCENT_SP_FACE, and it needs an
        // instance built with FaceRecognitionTencentActivity.
        sharedPreferences = faceTencentActivity.getSharedPreferences("BIPO_SP_KEY", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("TENCENT_SP_FACE").commit();
        sharedPreferences.edit().putString("TENCENT_SP_FACE", key).commit();
        faceTencentActivity.finish();
    }

    @JavascriptInterface
    public void addPersonFaceRecognition(String callbackId) {
        if (callbackId != null) {
            this.callbackId = callbackId;
        }
        GeoLocationJSInterface.needReload = false;

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, Constants.FACE_RECOGNITION_REQUEST_CODE);
        } else {
            Intent takePictureIntent = new Intent(mActivity, FaceRecognitionPreviewActivity.class);

            Uri photoUri = null;
            try {
                photoUri = Uri.fromFile(createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                return; // no file for the photo: no capture starts
            }
            this.photoUri = photoUri;
            // Same as doFaceRecognition except this flag, which is false here.
            takePictureIntent.putExtra("isFaceRegistration",false);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri.toString());
            mActivity.startActivityForResult(takePictureIntent, Constants.FACE_RECOGNITION_REQUEST_CODE);
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Unlike CameraJSInterface, the photo is not scaled; it is decoded and re-encoded as JPEG at a
     * fixed quality of 90, then returned as one-line Base64. Null if photoUri can't be decoded or
     * any step throws, including when no capture set photoUri.
     */
    public String getImageDataString() {
        String imageData = null;
        try {
            String path = photoUri.toString().replace("file://","");

            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if (bitmap == null) {
                Log.e("FaceRecognitionJSInterface","Bitmap decode failed: " + path);
                return null;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            byte[] bytes = baos.toByteArray();

            imageData = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n","");
        } catch(Exception e) {
            if (e.getMessage() != null)
                Log.d("err get img","err:"+e.getMessage());
        }

        return imageData;
    }

    /**
     * Builds a unique, empty .jpg in mActivity's external pictures folder; the timestamp prefix
     * plus the random part added by createTempFile keeps same-second captures apart.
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
