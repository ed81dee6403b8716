package com.raldenex.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media files of the device.
 */
public class ListMediaUtils {
    /**
     * A JPEG thumbnail of the video in cacheDir (a frame near its start; made once per video,
     * size and duration), or null when the video gives no frame.
     */
    public static String getVideoThumbPath(Context context, String cacheDir, String videoPath, long fileLength, int durationMs) throws IOException {
        File thumb = new File(cacheDir, "thumb_" + Integer.toHexString((videoPath + fileLength + durationMs).hashCode()) + ".jpg");
        if (thumb.length() > 0) return thumb.getPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(Math.min(durationMs / 2, 1000) * 1000L);
            if (frame == null) return null;
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return thumb.getPath();
        } finally {
            retriever.release();
        }
    }
}
