/*
 * Loads each banner image through Glide into the given view, center-cropped, showing the same
 * mipmap drawable while loading and on failure.
 */
package com.liu.huilebuy.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.icon_eorr)
            .error(R.mipmap.icon_eorr)

        // A null context or imageView throws NullPointerException here.
        Glide.with(context!!).load(path).apply(requestOptions).into(imageView!!)
    }

}
