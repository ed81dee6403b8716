package com.raldenex.photo.choosephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the photo chooser (ChoosePhotoActivity) for a result: RESULT_OK with the extra
 * "choose_images", an ArrayList of the chosen local paths.
 */
public class ChoosePhotoIntent {
    private Intent mIntent;

    public ChoosePhotoIntent(Context context) {
        mIntent = new Intent(context, ChoosePhotoActivity.class);
    }

    /** Most pictures and videos together (default 9). */
    public ChoosePhotoIntent setMaxSize(int size) {
        mIntent.putExtra(ChoosePhotoActivity.MAX_SIZE, size);
        return this;
    }

    public ChoosePhotoIntent setMaxImageSize(int size) {
        mIntent.putExtra(ChoosePhotoActivity.MAX_IMAGE_SIZE, size);
        return this;
    }

    public ChoosePhotoIntent setMaxVideoSize(int size) {
        mIntent.putExtra(ChoosePhotoActivity.MAX_VIDEO_SIZE, size);
        return this;
    }

    /** One pick, returned at once. */
    public ChoosePhotoIntent setSingle(boolean single) {
        mIntent.putExtra(ChoosePhotoActivity.SINGLE, single);
        return this;
    }

    public ChoosePhotoIntent setShowGif(boolean show) {
        mIntent.putExtra(ChoosePhotoActivity.SHOW_GIF, show);
        return this;
    }

    public ChoosePhotoIntent setShowVideo(boolean show) {
        mIntent.putExtra(ChoosePhotoActivity.SHOW_VIDEO, show);
        return this;
    }

    /** A first cell that takes a picture with the camera. */
    public ChoosePhotoIntent setShowCamera(boolean show) {
        mIntent.putExtra(ChoosePhotoActivity.SHOW_CAMERA, show);
        return this;
    }

    /** The FileProvider the camera writes through (default: the package name + ".fileprovider"). */
    public ChoosePhotoIntent setCameraAuthority(String authority) {
        mIntent.putExtra(ChoosePhotoActivity.CAMERA_AUTHORITY, authority);
        return this;
    }

    public void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent, requestCode);
    }
}
