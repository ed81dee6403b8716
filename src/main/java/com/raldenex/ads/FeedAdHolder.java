/*
 * bindViews finds every ad part in base_feed_ad once, and subclasses fill them in handleData with
 * their SDK's native ad from FeedAd.nativeAd.
 */
package com.raldenex.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.library.base.R;

/**
 * The feed ad card (layout base_feed_ad); a subclass per ad SDK fills it in handleData.
 */
public abstract class FeedAdHolder implements IBaseViewHolder<FeedAd> {
    /**
     * adView and cardView both point to the row's root view, one typed as View and one as
     * ViewGroup.
     */
    protected View adView;
    protected ViewGroup cardView;
    protected ViewGroup adContent;
    protected ImageView icon;
    protected TextView title;
    protected TextView description;
    protected TextView action;
    protected RatingBar ratingBar;

    @Override
    public Object getContentView() {
        return R.layout.base_feed_ad;
    }

    @Override
    public void bindViews(View contentView) {
        adView = contentView;
        // The cast needs base_feed_ad's root to be a ViewGroup; any other root throws
        // ClassCastException here.
        cardView = (ViewGroup) contentView;
        adContent = contentView.findViewById(R.id.ad_content);
        icon = contentView.findViewById(R.id.ad_icon);
        title = contentView.findViewById(R.id.ad_title);
        description = contentView.findViewById(R.id.ad_description);
        action = contentView.findViewById(R.id.ad_action);
        // Each lookup returns null when the layout lacks that id, so a subclass must check any
        // part it treats as optional.
        ratingBar = contentView.findViewById(R.id.ad_rating);
    }
}
