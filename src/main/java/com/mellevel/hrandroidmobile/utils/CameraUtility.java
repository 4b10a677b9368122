/*
 * Handles camera capture for the file chooser. dispatchTakePictureIntent creates an app-specific
 * file, starts the camera app to write into it, and returns the Uri the caller keeps until the
 * result arrives. rotate bakes a picture's EXIF orientation into its pixels, rewriting the same
 * file.
 */
package com.mellevel.hrandroidmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes photos with the device's camera app for the page's file chooser.
 */
public class CameraUtility {

    private final Context mContext;

    public CameraUtility(Context context) {
        mContext = context;
    }

    /**
     * Starts the camera app on a new file and returns that file's Uri. MainActivity relaxes the
     * VM policy, so a file Uri may be handed to the camera app.
     */
    public Uri dispatchTakePictureIntent(Activity activity, int requestCode) {
        File photo = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full-size picture to this file, so the
        // picture is read back through the returned Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, requestCode);
        return photoUri;
    }

    /**
     * Turns the picture upright by its EXIF orientation, in place, and returns its Uri.
     */
    public Uri rotate(Uri photoUri) {
        String path = photoUri.getPath();
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled. A missing tag reads as normal, and
            // mirrored or transposed orientations count as 0, which leaves the file untouched.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return photoUri;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // postRotate turns clockwise, so a 4000x3000 picture tagged ROTATE_90 becomes
            // 3000x4000, filtered while resampling.
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Overwrites the original at JPEG quality 100. The picture written by compress
                // carries no EXIF orientation, so it is not turned a second time.
                upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            // The error is only logged, and the same Uri is returned either way.
            Log.e("CameraUtility", "rotate failed: " + e.getMessage());
        }
        return photoUri;
    }
}
