/*
 * Image loader for the image-picker library that passes each path straight to Glide, with a
 * center-cropped thumbnail style for grid items and an uncached style for previews.
 */
package com.tellevan.app.businesscard.adapter;

import android.widget.ImageView;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.tellevan.app.businesscard.R;

public class GlideImageLoader implements ImageLoader {


    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.logo_64)
            .error(R.mipmap.logo_64);

    /**
     * Previews skip the memory cache and have no placeholder, only an error image.
     */
    private RequestOptions mPreOptions = new RequestOptions()
            .skipMemoryCache(true)
            .error(R.mipmap.logo_64);

    @Override
    public void loadImage(ImageView imageView, String path) {
        // Using the ImageView's context ties the request to that screen's lifecycle.
        Glide.with(imageView.getContext()).load(path).apply(mOptions).into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).apply(mPreOptions).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Clears Glide's in-memory cache through the Bmob application context; Glide requires this
        // call on the main thread.
        Glide.get(Bmob.getApplicationContext()).clearMemory();
    }

}
