/*
 * Loads images into ImageViews through Glide, with one preset per kind of image: resource, avatar,
 * blurred, local path and list item. Each method returns quietly when the view is null and binds
 * its request to the application context.
 */
package com.raldenex.imageloader;

import android.widget.ImageView;

import com.raldenex.library.kit.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageShow {
    /**
     * 显示资源图片
     */
    public static void display(int drawableInt, ImageView imageView) {
        if (imageView == null) return;
        // Using the application context ties the request to the app's lifetime instead of an
        // Activity or Fragment. Glide therefore does not cancel it when a screen stops.
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(drawableInt)
                .into(imageView);
    }

    /**
     * 显示头像
     */
    public static void displayHead(String url, ImageView imageView) {
        if (imageView == null) return;
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.kit_default_avatar)
                .into(imageView);
    }

    public static void displayBlur(String url, ImageView imageView, int defaultBackgroundInt) {
        if (imageView == null) return;
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(url)
                .dontAnimate()
                .placeholder(defaultBackgroundInt)
                .transform(new BlurTransformation(15, 3))
                .into(imageView);
    }

    public static void displayLocal(String path, ImageView imageView) {
        if (imageView == null) return;
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(path)
                .into(imageView);
    }

    public static void displayItem(String url, ImageView imageView) {
        if (imageView == null) return;
        GlideApp.with(imageView.getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.kit_default_placeholder)
                .into(imageView);
    }

    /**
     * 是否为网络路径
     */
    public static boolean isNetScheme(String uri) {
        if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            return true;
        }
        return false;
    }
}
