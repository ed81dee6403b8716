/*
 * Checks the photo chooser end to end: picture creates an empty file and a media-store row for it,
 * ChoosePhotoIntent starts the chooser with a limit of one photo, and the grid is tapped until the
 * limit toast shows. The confirm button then returns the chosen paths to the caller in the
 * choose_images extra.
 */
package com.raldenex.photo.choosephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.library.base.R;
import com.taltevan.miyucai.AppTest;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.Start;

public class ChoosePhotoActivityTest extends AppTest {
    /** A picture file and its row in the media store, taken at the given second. */
    static String picture(String name, long second) throws Exception {
        // The file stays empty; the media row points at its path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getPath());
        row.put(Media.MIME_TYPE, "image/png");
        // DATE_ADDED is in seconds and orders the grid, newest first.
        row.put(Media.DATE_ADDED, second);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    @Test
    public void picksWithinTheLimitAndReturnsThePaths() throws Exception {
        // Registers the Gallery provider under the media authority so the inserts here and the
        // chooser's query reach it.
        Robolectric.setupContentProvider(Start.Gallery.class, "media");
        picture("a.png", 100);
        String newer = picture("b.png", 200);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Multiple choice with a limit of one and no camera tile, so the grid holds just the two
        // pictures; 100 is the request code.
        new ChoosePhotoIntent(caller).setMaxSize(1).setSingle(false).setShowCamera(false).startActivity(caller, 100);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, started).setup().get();

        RecyclerView grid = chooser.findViewById(R.id.ry_photos);
        shadowOf(Looper.getMainLooper()).idle(); // lays the grid out
        assertEquals(2, grid.getChildCount());
        // The first tile is b.png, added at second 200; tapping the second would pass the limit
        // and is refused with a toast.
        grid.getChildAt(0).performClick(); // newest first
        grid.getChildAt(1).performClick();
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.right_txt).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Only the newer path is returned.
        assertEquals(Arrays.asList(newer), shadowOf(chooser).getResultIntent().getStringArrayListExtra("choose_images"));
    }
}
