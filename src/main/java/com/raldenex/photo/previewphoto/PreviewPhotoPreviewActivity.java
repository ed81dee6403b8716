/*
 * Shows the pictures passed in the intent as a swipeable full-screen gallery with a page counter.
 * The base activity's hooks share state in order: handleIntent fills mImages, bindViews builds the
 * pager and counter on it, and handleData jumps to the starting picture. handleIntent has to come
 * before bindViews, since the adapter's count and the counter both read mImages.
 */
package com.raldenex.photo.previewphoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.library.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one a page: the extra "image_paths" (ArrayList of local paths or URLs),
 * from the extra "position", with "n/total" above. A tap on a picture closes it.
 */
public class PreviewPhotoPreviewActivity extends XCompatActivity {
    public static final String IMAGE_PATHS = "image_paths";
    public static final String POSITION = "position";

    private ViewPager vp_photos;
    private TextView tv_index;
    private List<String> mImages;

    @Override
    public void handleIntent() {
        mImages = getIntent().getStringArrayListExtra(IMAGE_PATHS);
        // A missing extra becomes an empty list, so getCount and showIndex never meet null and the
        // pager just has no pages.
        if (mImages == null) mImages = new ArrayList<>();
    }

    @Override
    public Object getContentView() {
        return R.layout.photo_activity_preview;
    }

    @Override
    public void bindViews() {
        vp_photos = findViewById(R.id.vp_photos);
        tv_index = findViewById(R.id.tv_index);
        vp_photos.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView rather than a reused one; destroyItem removes it
                // again when the pager drops the page.
                ImageView imageView = new ImageView(container.getContext());
                // Every page's view carries the same id, iv_photo.
                imageView.setId(R.id.iv_photo);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The picture is picked by the page position, so page i always shows the i-th path
                // of the list.
                ImageShow.displayItem(mImages.get(position), imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity and destroyItem casts the key back to a View.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes; the first page's counter is set by
                // handleData, so it does not depend on this listener.
                showIndex(position);
            }
        });
    }

    @Override
    public void handleData() {
        // Defaults to the first picture when no position is passed.
        int position = getIntent().getIntExtra(POSITION, 0);
        // false jumps straight to the page without a scroll animation.
        vp_photos.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions start at 0, so the third of five pictures reads "3/5".
        tv_index.setText((position + 1) + "/" + mImages.size());
    }
}
