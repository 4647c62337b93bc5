/*
 * Supplies the banner widget's image loader: each page image, given as any source Glide accepts,
 * is loaded into that page's ImageView, and the banner_error drawable is shown instead when
 * loading fails.
 */
package com.hyphenate.menchuangmaster.utils;

import android.content.Context;
import android.widget.ImageView;

import com.hyphenate.menchuangmaster.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.banner_error);

        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
