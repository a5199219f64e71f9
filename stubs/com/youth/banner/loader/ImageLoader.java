/*
 * banner 1.x 图片加载器的替身：Maven Central上只有API不同的2.x版本，1.x没有发布，
 * 所以按本项目的调用写了这个小实现。PicassoImageLoader继承它。
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    // 把path指向的图片显示到imageView上
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
