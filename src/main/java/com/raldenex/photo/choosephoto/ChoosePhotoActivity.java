/*
 * Reads the limits and flags from the intent, sets up the title bar and a three-column grid, then
 * asks for read permission and loads the media list from MediaStore. load runs again when the
 * permission answer arrives. mSelected holds the shared pick state: taps add and remove entries,
 * canAdd checks it against the limits, each cell shows its position as the pick number, and done
 * turns it into the result. A camera shot is appended to the picks and returned at once.
 */
package com.raldenex.photo.choosephoto;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.library.base.R;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The photo chooser behind ChoosePhotoIntent: the gallery's pictures (and videos where asked),
 * newest first, in a grid, after a camera cell where asked. A tap picks or unpicks within the
 * limits; single mode returns the first pick at once, otherwise "完成" does. The result is
 * RESULT_OK with "choose_images", the local paths in the order picked.
 */
public class ChoosePhotoActivity extends XCompatActivity {
    /**
     * Extra keys shared with ChoosePhotoIntent; both sides must use the same strings.
     */
    static final String MAX_SIZE = "max_size";
    static final String MAX_IMAGE_SIZE = "max_image_size";
    static final String MAX_VIDEO_SIZE = "max_video_size";
    static final String SINGLE = "single";
    static final String SHOW_GIF = "show_gif";
    static final String SHOW_VIDEO = "show_video";
    static final String SHOW_CAMERA = "show_camera";
    static final String CAMERA_AUTHORITY = "camera_authority";
    static final String CHOOSE_IMAGES = "choose_images";
    /**
     * Request code for the camera; onActivityResult handles only this code.
     */
    private static final int REQUEST_CAMERA = 1;

    private RecyclerView ry_photos;
    private WrapperRcAdapter<Media> mAdapter;
    /**
     * Picks in tap order. Media does not override equals, so remove and indexOf match by object
     * identity.
     */
    private final List<Media> mSelected = new ArrayList<>();
    private int mMaxSize, mMaxImageSize, mMaxVideoSize;
    private boolean mSingle, mShowGif, mShowVideo, mShowCamera;
    private String mCameraAuthority;
    /**
     * The file the camera was told to write, kept from openCamera until onActivityResult reads it.
     */
    private File mCameraFile;

    /** A picture or video of the gallery; the camera cell has no path. */
    static class Media {
        /**
         * Null only for the camera cell. The click handler and the cell binder both test for it.
         */
        String path;
        boolean video;
        /**
         * MediaStore's DATE_ADDED in seconds, used only for sorting newest first.
         */
        long date;
    }

    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        mMaxSize = intent.getIntExtra(MAX_SIZE, 9);
        // The per-kind limits default to the overall limit. With only max_size 9, up to 9 of
        // either kind may be picked, but never more than 9 in total.
        mMaxImageSize = intent.getIntExtra(MAX_IMAGE_SIZE, mMaxSize);
        mMaxVideoSize = intent.getIntExtra(MAX_VIDEO_SIZE, mMaxSize);
        mSingle = intent.getBooleanExtra(SINGLE, false);
        mShowGif = intent.getBooleanExtra(SHOW_GIF, true);
        mShowVideo = intent.getBooleanExtra(SHOW_VIDEO, false);
        mShowCamera = intent.getBooleanExtra(SHOW_CAMERA, false);
        mCameraAuthority = intent.getStringExtra(CAMERA_AUTHORITY);
        // With no explicit authority the app's own FileProvider name is used. It must match a
        // declared provider, or getUriForFile throws.
        if (mCameraAuthority == null) mCameraAuthority = getPackageName() + ".fileprovider";
    }

    @Override
    public Object getContentView() {
        return R.layout.photo_activity_choose;
    }

    @Override
    public void bindViews() {
        LayoutTitle layoutTitle = new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenter_txt(mShowVideo ? "图片和视频" : "选择图片");
        // Single mode has no done button, because the first valid tap finishes at once.
        if (!mSingle) {
            layoutTitle.setRight_txt("完成").setRight_txtOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
        }
        ry_photos = findViewById(R.id.ry_photos);
        ry_photos.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new WrapperRcAdapter<Media>() {
            @Override
            public IBaseViewHolder<Media> bridge_createViewHolder(int viewType) {
                return new PhotoViewHolder();
            }
        };
        mAdapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Media media = mAdapter.getItem(position);
                // The camera cell opens the camera instead of toggling. A tap on an entry that is
                // already picked removes it, which unpicks it.
                if (media.path == null) {
                    openCamera();
                } else if (!mSelected.remove(media) && canAdd(media.video)) {
                    // Reached only when remove found nothing and canAdd passed, so the entry was
                    // unpicked and fits within the limits.
                    mSelected.add(media);
                    if (mSingle) done();
                }
                // Redraws every cell, because unpicking one renumbers the later picks; removing
                // pick 2 of 3 turns 3 into 2.
                mAdapter.notifyDataSetChanged();
            }
        });
        ry_photos.setAdapter(mAdapter);
    }

    @Override
    public void handleData() {
        // Android 13 and later replace the storage permission with per-media ones. Only the first
        // permission is checked, but both are requested.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        // Loads right away even while the request is pending. query catches the SecurityException,
        // so the list stays empty until the answer reloads it.
        load();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads whatever the answer or request code is, so a grant fills the grid and a denial
        // leaves it empty.
        load();
    }

    private void load() {
        List<Media> list = new ArrayList<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, list);
        if (mShowVideo) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, list);
        // Images and videos come back from separate queries, so the merged list is sorted again.
        // Comparing b before a gives descending dates.
        Collections.sort(list, new Comparator<Media>() {
            @Override
            public int compare(Media a, Media b) {
                return Long.compare(b.date, a.date);
            }
        });
        // The camera cell is added after sorting so that it stays first.
        if (mShowCamera) list.add(0, new Media());
        // Picks are cleared because the Media objects are rebuilt, and old ones would match no
        // cell by identity.
        mSelected.clear();
        mAdapter.clear();
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void query(Uri uri, boolean video, List<Media> list) {
        // The column order fixes the indexes read below: 0 is the path, 1 the MIME type, 2 the
        // date added.
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor adds nothing and ends the loop.
            while (cursor != null && cursor.moveToNext()) {
                // GIFs are left out, by MIME type, only when show_gif is false.
                if (!mShowGif && "image/gif".equals(cursor.getString(1))) continue;
                Media media = new Media();
                media.path = cursor.getString(0);
                media.video = video;
                media.date = cursor.getLong(2);
                list.add(media);
            }
        } catch (SecurityException e) {
            // not granted yet: loaded again when the user answers
        }
    }

    /** Whether one more picture (or video) fits the limits; a toast says why not. */
    private boolean canAdd(boolean video) {
        // Counts the picked videos; the pictures are the rest, mSelected.size() - videos.
        int videos = 0;
        for (Media m : mSelected) if (m.video) videos++;
        // Checks run in order: total, then videos, then pictures. With max 9, max videos 1 and one
        // video plus two pictures picked, another video fails the second check and shows the video
        // limit.
        if (mSelected.size() >= mMaxSize) {
            ToastUtils.show("最多选择" + mMaxSize + "张");
        } else if (video && videos >= mMaxVideoSize) {
            ToastUtils.show("最多选择" + mMaxVideoSize + "个视频");
        } else if (!video && mSelected.size() - videos >= mMaxImageSize) {
            ToastUtils.show("最多选择" + mMaxImageSize + "张图片");
        } else {
            return true;
        }
        return false;
    }

    private void openCamera() {
        // A photo counts as a picture, so the camera is blocked once the picture or total limit is
        // reached.
        if (!canAdd(false)) return;
        // Written to the cache directory under a millisecond timestamp name. The FileProvider must
        // expose that directory.
        mCameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets write access to the content URI through the grant flag.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, mCameraAuthority, mCameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or empty file means nothing was written, so it is ignored. The shot is added
        // without another limit check, since openCamera already made one.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.length() > 0) {
            Media media = new Media();
            media.path = mCameraFile.getPath();
            mSelected.add(media);
            // Returns at once with any earlier gallery picks as well, in pick order with the photo
            // last.
            done();
        }
    }

    private void done() {
        // With no picks no result is set, so the caller receives the default RESULT_CANCELED.
        if (!mSelected.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (Media m : mSelected) paths.add(m.path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(CHOOSE_IMAGES, paths));
        }
        finish();
    }

    /** A cell: the picture, "拍照" or "视频", and the pick's number. */
    class PhotoViewHolder implements IBaseViewHolder<Media> {
        ImageView iv_photo;
        TextView tv_label;
        TextView tv_check;

        @Override
        public Object getContentView() {
            return R.layout.photo_item_choose;
        }

        @Override
        public void bindViews(View contentView) {
            iv_photo = contentView.findViewById(R.id.iv_photo);
            tv_label = contentView.findViewById(R.id.tv_label);
            tv_check = contentView.findViewById(R.id.tv_check);
        }

        @Override
        public void handleData(Media media, int position) {
            ImageShow.displayItem(media.path, iv_photo);
            // The label shows for the camera cell and for videos, and is hidden for pictures.
            tv_label.setVisibility(media.path == null || media.video ? View.VISIBLE : View.GONE);
            tv_label.setText(media.path == null ? "拍照" : "视频");
            int index = mSelected.indexOf(media);
            tv_check.setVisibility(media.path == null || mSingle ? View.GONE : View.VISIBLE);
            // index + 1 turns the zero-based position in mSelected into the number shown, so the
            // first pick shows 1. Unpicked cells show no text.
            tv_check.setText(index < 0 ? "" : String.valueOf(index + 1));
            // Unpicked cells get a translucent black background; picked ones get the accent
            // colour.
            tv_check.setBackgroundColor(index < 0 ? 0x66000000 : ContextCompat.getColor(mContext, R.color.colorAccent));
        }
    }
}
