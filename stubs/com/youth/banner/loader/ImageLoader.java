// Stand-in for the Banner library's image loader (com.youth.banner.loader.ImageLoader): the app says how
// one banner image is put into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
