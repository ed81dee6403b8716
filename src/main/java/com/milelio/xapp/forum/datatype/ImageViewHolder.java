/*
 * Shows one image with a give-up button. A tap posts a GiveUpImageEvent carrying the bound image
 * to the default EventBus, so a subscriber elsewhere decides what to do with it.
 */
package com.milelio.xapp.forum.datatype;

import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.api.Image;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;

import org.greenrobot.eventbus.EventBus;

public class ImageViewHolder implements IBaseViewHolder<Image>, View.OnClickListener {

    private ImageView iv_image;
    private ImageView iv_give_up;

    @Override
    public Object getContentView() {
        return R.layout.forum_item_image;
    }

    @Override
    public void bindViews(View view) {
        iv_image = view.findViewById(R.id.iv_image);
        iv_give_up = view.findViewById(R.id.iv_give_up);
        iv_give_up.setOnClickListener(this);
    }

    @Override
    public void handleData(Image image, int position) {
        ImageShow.displayItem(image.getUrl(), iv_image);
        // The tag holds the image bound most recently, so a tap after the row is reused posts the
        // current item.
        iv_give_up.setTag(image);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_give_up) {
            Image image = (Image) view.getTag();
            EventBus.getDefault().post(new GiveUpImageEvent(image));
        }
    }

    /**
     * Event payload posted on the default EventBus; image is public so subscribers can read it
     * directly.
     */
    public static class GiveUpImageEvent {
        public Image image;

        public GiveUpImageEvent(Image image) {
            this.image = image;
        }
    }
}
