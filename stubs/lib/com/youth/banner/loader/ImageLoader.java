// Stand-in for the Banner 1.4 API used by this app: the image loader a Banner fills each page with.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageLoader() {
    }

    /** Shows the image named by {@code path} (as given to Banner.setImages) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
