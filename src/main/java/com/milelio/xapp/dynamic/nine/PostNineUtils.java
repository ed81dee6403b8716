/*
 * Keeps the cell list behind the publish screen's media grid and edits it in place. choose opens
 * the chooser sized to the room left, onActivityResult turns returned paths into cells, and remove
 * drops one. The list is shared with the caller by reference and keeps the add cell (type 0) last
 * unless it is full or holds a video. After each change, changed refreshes the adapter and then
 * tells the callback.
 */
package com.milelio.xapp.dynamic.nine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.photo.choosephoto.ChoosePhotoIntent;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The publish screen's grid of chosen media: up to 9 pictures, or one video alone. While there is
 * room, the last cell is the empty one that opens the photo chooser; a chosen cell's × drops it.
 */
public class PostNineUtils {
    public interface Callback {
        void dataChanged();
    }

    private static final int MAX = 9;
    private static final int REQUEST_CHOOSE = 301;

    public List<CameraData> list;
    private final Activity activity;
    private final WrapperRcAdapter<CameraData> adapter;
    private final Callback callback;

    public PostNineUtils(Activity activity, RecyclerView recyclerView, WrapperRcAdapter<CameraData> adapter,
                         List<CameraData> items, Callback callback) {
        this.activity = activity;
        this.adapter = adapter;
        this.list = items;
        this.callback = callback;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
    }

    /** Nothing chosen: the first cell is the empty one. */
    public boolean firstIsCamera() {
        return list.isEmpty() || list.get(0).getType() != 2 && list.get(0).getType() != 3;
    }

    private void choose() {
        // Counts chosen items on the assumption that the last cell is the add cell. Three pictures
        // plus the add cell give size 4 and so 3 chosen, so the chooser allows 6 more and hides
        // videos. An empty grid gives 0, which allows 9 pictures or a video.
        int pictures = list.size() - 1;
        new ChoosePhotoIntent(activity).setMaxSize(MAX - pictures).setShowVideo(pictures == 0)
                .setMaxVideoSize(1).startActivity(activity, REQUEST_CHOOSE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("choose_images");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Drops the add cell before appending; choose only runs from that cell, so it is last
        // here.
        list.remove(list.size() - 1);
        for (String path : paths) {
            // The type is guessed from the file extension; a path with an unknown extension yields
            // null and is taken as a picture.
            String mime = URLConnection.guessContentTypeFromName(path);
            if (mime != null && mime.startsWith("video/")) {
                // A video replaces everything, including pictures added earlier in this same loop,
                // and no add cell follows it, so a video stands alone.
                list.clear();
                list.add(new CameraData(path).setType(3));
                changed();
                return;
            }
            list.add(new CameraData(path));
        }
        // With nine pictures the grid is full and no add cell is appended.
        if (list.size() < MAX) {
            list.add(new CameraData());
        }
        changed();
    }

    private void remove(CameraData data) {
        list.remove(data);
        // Re-adds the add cell unless one is already last. Removing the video leaves an empty
        // list, and removing one of nine pictures leaves eight with a picture last; both cases get
        // the add cell back.
        if (list.isEmpty() || list.get(list.size() - 1).getType() != 0) {
            list.add(new CameraData());
        }
        changed();
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        callback.dataChanged();
    }

    /** One cell: the picture (a video shows "视频"), or "+" for the empty cell. */
    public static class CardViewHolder implements IBaseViewHolder<CameraData>, View.OnClickListener {
        private final PostNineUtils utils;
        private ImageView iv_img;
        private TextView tv_add;
        private TextView tv_del;
        private CameraData data;

        public CardViewHolder(PostNineUtils utils) {
            this.utils = utils;
        }

        @Override
        public Object getContentView() {
            return R.layout.dy_post_card;
        }

        @Override
        public void bindViews(View contentView) {
            iv_img = contentView.findViewById(R.id.iv_img);
            tv_add = contentView.findViewById(R.id.tv_add);
            tv_del = contentView.findViewById(R.id.tv_del);
            tv_add.setOnClickListener(this);
            tv_del.setOnClickListener(this);
        }

        @Override
        public void handleData(CameraData data, int position) {
            this.data = data;
            boolean chosen = data.getType() == 2 || data.getType() == 3;
            tv_del.setVisibility(chosen ? View.VISIBLE : View.GONE);
            iv_img.setVisibility(chosen ? View.VISIBLE : View.GONE);
            // The label stays visible on video cells to read 视频 over the cover and is hidden on
            // picture cells; tapping it on a video cell does nothing, as only type 0 opens the
            // chooser.
            tv_add.setVisibility(chosen && data.getType() == 2 ? View.GONE : View.VISIBLE);
            tv_add.setText(chosen ? "视频" : "+");
            if (chosen) {
                ImageShow.displayItem(data.getUrl(), iv_img);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == tv_del) {
                utils.remove(data);
            } else if (data.getType() == 0) {
                utils.choose();
            }
        }
    }
}
