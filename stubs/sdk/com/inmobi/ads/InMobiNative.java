/*
 * load() posts onAdLoadSucceeded to the main looper on every call and ignores the placement id, so
 * onAdLoadFailed is never called, unlike the InMobi SDK, whose ad request can fail; the texts and
 * banner are fixed here.
 */
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the InMobi ads SDK's native ad, an ad service: load() answers on the main thread
 * with a plain house ad (title, description, call to action, a coloured banner as its primary
 * view); a click opens the landing page in the device's browser if it has one.
 */
public class InMobiNative {
    private static final String LANDING_PAGE = "https://www.inmobi.com/";

    private final Context context;
    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public String getAdIconUrl() {
        return "";
    }

    public String getAdTitle() {
        return "谜语猜";
    }

    public String getAdDescription() {
        return "每天一道好谜题，动脑筋、爱生活";
    }

    public String getAdCtaText() {
        return "了解更多";
    }

    public float getAdRating() {
        return 0;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView banner = new TextView(context);
        banner.setLayoutParams(new ViewGroup.LayoutParams(width, width / 4));
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.parseColor("#FFE0B2"));
        banner.setTextColor(Color.parseColor("#E65100"));
        banner.setText("广告");
        return banner;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING_PAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            listener.onUserWillLeaveApplication(this);
            context.startActivity(intent);
        }
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }
}
