/*
 * Binds a grid of post images and opens a photo preview at the tapped picture. handleData sets the
 * grid count, clears and hides every cell, then fills and shows the first n cells. Each visible
 * cell is tagged with its image index, which onClick reads. pics keeps the list for the click.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.photo.previewphoto.PreviewPhotoIntent;
import com.raldenex.widget.NineImageView;

import java.util.ArrayList;
import java.util.List;

public class DyNineViewHolder implements IBaseViewHolder<DyNine>, View.OnClickListener {
    private NineImageView nine;
    private List<FrameLayout> nines;
    List<String> pics;

    @Override
    public Object getContentView() {
        return R.layout.dy_list_nine;
    }

    @Override
    public void bindViews(View v) {
        nine = (NineImageView) v;
        nines = nine.getImageViews();
        for (FrameLayout fl : nines) {
            fl.setOnClickListener(this);
        }
    }

    @Override
    public void handleData(DyNine item, int listPosition) {
        pics = item.getBean().getExt().getImages();
        // A null image list counts as empty, so the cells from the previous binding are hidden.
        if (pics == null) {
            pics = new ArrayList<>();
        }

        // The grid is given the image count before the cells are reset below.
        nine.setAllItemNum(pics.size());
        nine.addItems(pics.size());

        for (FrameLayout fl : nines) {
            fl.setOnClickListener(this);
            ImageView imageView = ((ImageView) fl.getChildAt(0));
            imageView.setImageBitmap(null);
            fl.setTag(null);
            fl.setVisibility(View.GONE);
        }

        int len = pics.size();
        // Needs at least as many cells in nines as there are images, since cell i shows image i.
        for (int i = 0; i < len; i++) {
            nines.get(i).setTag(i);
            ImageShow.displayItem(pics.get(i), ((ImageView) nines.get(i).getChildAt(0)));
            nines.get(i).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        // Only visible cells carry an index tag; hidden cells are GONE and cannot be tapped.
        int position = (int) view.getTag();
        // Copies the images into a new ArrayList because the preview builder takes an ArrayList.
        ArrayList<String> list = new ArrayList<>();
        for (String pic : pics
        ) {
            list.add(pic);
        }

        new PreviewPhotoIntent(view.getContext(), 1).setImages(list).
                setPosition(position).startActivity(view.getContext());
    }
}
