/*
 * Loads images into the banner component with Picasso, fitting each one to its view.
 */
package com.tellevan.app.businesscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tellevan.app.businesscard.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * banner组件图片加载
 */

public class PicassoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        //Picasso 加载图片简单用法
        if (!TextUtils.isEmpty(path.toString())){
            // fit() waits until the view is measured. An empty path loads nothing, so the view
            // keeps its current image.
            Picasso.with(context).load(path.toString()).placeholder(context.getResources().getDrawable(R.drawable.app_ad_background)).fit().into(imageView);
        }
    }

}
