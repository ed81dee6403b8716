/*
 * Collects the image list and start position as extras, then starts the preview from any context.
 */
package com.raldenex.photo.previewphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens PreviewPhotoPreviewActivity on pictures (local paths or URLs) at a position. Mode 1,
 * viewing, is the only mode.
 */
public class PreviewPhotoIntent {
    private Intent mIntent;

    public PreviewPhotoIntent(Context context, int mode) {
        mIntent = new Intent(context, PreviewPhotoPreviewActivity.class);
    }

    public PreviewPhotoIntent setImages(List<String> images) {
        // Copied into a new ArrayList, which the extra needs; later changes to the caller's list
        // do not reach the intent.
        mIntent.putStringArrayListExtra(PreviewPhotoPreviewActivity.IMAGE_PATHS, new ArrayList<>(images));
        return this;
    }

    public PreviewPhotoIntent setPosition(int position) {
        mIntent.putExtra(PreviewPhotoPreviewActivity.POSITION, position);
        return this;
    }

    public void startActivity(Context context) {
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }
}
