/*
 * Binds an InMobi native ad into a feed item view inherited from FeedAdHolder. Items without an
 * ad, or whose ad is not an InMobiNative, are left unbound. Otherwise the icon, title, description
 * and call-to-action text are copied, and the ad's primary view is built at full screen width into
 * adContent. The rating bar shows only a non-zero rating, and call-to-action taps go back to
 * InMobi.
 */
package com.taltevan.miyucai.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.inmobi.ads.InMobiNative;
import com.raldenex.ads.FeedAd;
import com.raldenex.ads.FeedAdHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.ActivityUtils;

public class InmobiFeedAdHolder extends FeedAdHolder {

    @Override
    public void handleData(FeedAd data, int position) {
        if (data.nativeAd == null) {
            return;
        }

        if (!(data.nativeAd instanceof InMobiNative)) {
            return;
        }

        final InMobiNative
                inMobiNative = (InMobiNative) data.nativeAd;
        ImageShow.displayItem(inMobiNative.getAdIconUrl(), icon);
        title.setText(inMobiNative.getAdTitle());

        description.setText(inMobiNative.getAdDescription());
        action.setText(inMobiNative.getAdCtaText());

        // inflate the screen width view in content layout
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = ActivityUtils.getActivity(adView.getContext());
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        View primaryViewContainer = inMobiNative.getPrimaryViewOfWidth(activity, adView, cardView, screenWidth);
        // Clearing first keeps a single primary view when the holder is bound again.
        adContent.removeAllViews();
        adContent.addView(primaryViewContainer);

        float rating = inMobiNative.getAdRating();
        // A rating of 0 counts as none: the bar is hidden and its earlier value is not reset.
        if (rating != 0)
            ratingBar.setRating(rating);
            
        ratingBar.setVisibility(rating == 0 ? View.GONE : View.VISIBLE);

        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                inMobiNative.reportAdClickAndOpenLandingPage();
            }
        });


    }


}
