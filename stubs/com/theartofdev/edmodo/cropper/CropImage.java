// Stand-in for the edmodo Android Image Cropper (not served): asks for an image and hands the
// picked image back, uncropped, as the crop result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** Where results are written, as the cropper writes its output to the app's cache. */
    private static Context appContext;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * The result of a CROP_IMAGE_ACTIVITY_REQUEST_CODE request, or null without data. A picked
     * content URI is copied to a file, so the result's URI is a file's, like the cropper's.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        Uri picked = data.getData();
        if (picked == null) return new ActivityResult(null, new IOException("No image was picked"));
        if (!"content".equals(picked.getScheme())) return new ActivityResult(picked, null);
        File output = new File(appContext.getCacheDir(), "cropped_image");
        try (InputStream in = appContext.getContentResolver().openInputStream(picked)) {
            Files.copy(in, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new ActivityResult(Uri.fromFile(output), null);
        } catch (IOException | RuntimeException e) {
            return new ActivityResult(null, e);
        }
    }

    /** No cropping happens here, so the crop options are taken and not used. */
    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public void start(Activity activity) {
            appContext = activity.getApplicationContext();
            activity.startActivityForResult(pickImage(), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            appContext = context.getApplicationContext();
            fragment.startActivityForResult(pickImage(), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private static Intent pickImage() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
