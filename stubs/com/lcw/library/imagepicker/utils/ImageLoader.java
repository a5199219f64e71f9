/*
 * 图片选择库(com.lcw.library.imagepicker)图片加载接口的替身：该库不在Maven Central上发布，
 * 所以按本项目的调用写了这个小实现。AndroidTenGlideImageLoader和GlideImageLoader实现它。
 */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    // 加载列表里的缩略图
    void loadImage(ImageView imageView, String path);

    // 加载预览大图
    void loadPreImage(ImageView imageView, String path);

    void clearMemoryCache();
}
