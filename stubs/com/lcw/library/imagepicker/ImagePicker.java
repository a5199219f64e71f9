/*
 * 图片选择库(com.lcw.library.imagepicker)入口的替身：该库不在Maven Central上发布，
 * 所以按本项目的调用写了这个小实现。设置保存在单例里，由ImagePickerActivity读取；
 * 选择页只列出图片，不提供拍照和视频。
 */
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {

    private static ImagePicker sInstance = null;

    private String mTitle = "";
    private int mMaxCount = 1;
    private ImageLoader mImageLoader = null;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public ImagePicker setTitle(String title) {
        mTitle = title;
        return this;
    }

    // 选择页里没有拍照入口，忽略
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    // 选择页只列出图片，忽略
    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    // 选择页不列出视频，忽略
    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    // 只有图片一种类型，忽略
    public ImagePicker setSingleType(boolean isSingleType) {
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    // 打开选择页，结果(ArrayList<String> "selectItems")回到activity的onActivityResult
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
