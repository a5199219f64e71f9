/*
 * banner 1.x 轮播图控件的替身：Maven Central上只有API不同的2.x版本，1.x没有发布，
 * 所以按本项目的调用写了这个小实现：一张铺满的图片，底部叠一行标题，自动播放时按间隔轮换。
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private ImageView mImageView = null;
    private TextView mTitleTextView = null;
    private ImageLoader mImageLoader = null;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private boolean mIsAutoPlay = true;
    private int mDelayTime = 2000;
    private int mCurrentItem = 0;
    private boolean mStarted = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 轮换到下一张，到末尾后回到第一张
    private Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 0) {
                mCurrentItem = (mCurrentItem + 1) % mImages.size();
                showCurrent();
            }
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setBackgroundColor(Color.parseColor("#44000000"));
        mTitleTextView.setPadding(20, 10, 20, 10);
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // 这个实现只有“图片+标题”一种样式，没有指示器
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    // 显示第一张，需要时开始自动播放
    public Banner start() {
        mCurrentItem = 0;
        mStarted = true;
        showCurrent();
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        if (mIsAutoPlay && mStarted) {
            mHandler.removeCallbacks(mPlayTask);
            mHandler.postDelayed(mPlayTask, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }

    private void showCurrent() {
        if (mImages.size() > mCurrentItem) {
            mImageLoader.displayImage(getContext(), mImages.get(mCurrentItem), mImageView);
        }
        mTitleTextView.setText(mTitles.size() > mCurrentItem ? mTitles.get(mCurrentItem) : "");
    }
}
