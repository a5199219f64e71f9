/*
 * Image loader for the image-picker library that turns each absolute file path into a content Uri
 * with Tools.getAndroidTenImageContentUri, then loads that Uri with Glide. Both load methods use
 * the Bmob application context, so requests are tied to the application's lifecycle rather than to
 * the screen showing the ImageView. Thumbnails and previews differ only in the RequestOptions they
 * apply.
 */
package com.tellevan.app.businesscard.adapter;

import android.net.Uri;
import android.widget.ImageView;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.tools.Tools;

/**
 * 适配android 10及以上版本
 */

public class AndroidTenGlideImageLoader implements ImageLoader {

    /**
     * Thumbnail options: center-crop, RGB_565 decoding (2 bytes per pixel instead of 4) and the
     * logo as both placeholder and error image.
     */
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.logo_64)
            .error(R.mipmap.logo_64);

    /**
     * Preview options keep the decoded image out of the memory cache and show the logo only when
     * loading fails.
     */
    private RequestOptions mPreOptions = new RequestOptions()
            .skipMemoryCache(true)
            .error(R.mipmap.logo_64);

    @Override
    public void loadImage(ImageView imageView, String path) {
        Uri uri = Tools.getAndroidTenImageContentUri(Bmob.getApplicationContext(), path); // 根据绝对路径获取 ContentProvider 的Url
        Glide.with(Bmob.getApplicationContext())
                .load(uri)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Uri uri = Tools.getAndroidTenImageContentUri(Bmob.getApplicationContext(), path); // 根据绝对路径获取 ContentProvider 的Url
        Glide.with(Bmob.getApplicationContext())
                .load(uri)
                .apply(mPreOptions)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Clears only Glide's in-memory cache; Glide requires this call on the main thread.
        Glide.get(Bmob.getApplicationContext()).clearMemory();
    }

}
