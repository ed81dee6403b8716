/*
 * Renders a view into a bitmap and hands it, with a text, to the Umeng share board, which offers
 * the four targets listed in setDisplayList. The outcome of the share comes back through the
 * listener as a toast.
 */
package com.raldenex.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import com.raldenex.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UmengShareHelper {
    /**
     * Shares a picture of the view (all of a ScrollView's content) with the text, through the
     * Umeng share board; the outcome is toasted.
     */
    public static void shareViewImage(Activity activity, View view, String text) {
        // For a ScrollView its first child is drawn instead, because the ScrollView is only as
        // tall as its window while the child holds the whole scrolled content.
        View target = view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0
                ? ((ScrollView) view).getChildAt(0) : view;
        // Width and height are floored at 1 because createBitmap throws on zero, as for a view not
        // yet laid out; such a view gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so parts the view leaves transparent come out white in the shared
        // picture.
        canvas.drawColor(Color.WHITE);
        target.draw(canvas);
        new ShareAction(activity)
                .withText(text)
                .withMedia(new UMImage(activity, bitmap))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    // Nothing happens when sharing starts; only success, failure and cancel each
                    // toast.
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils.show("分享已取消");
                    }
                })
                .open();
    }
}
