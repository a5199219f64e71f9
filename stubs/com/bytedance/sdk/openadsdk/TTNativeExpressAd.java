/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板广告：render()生成一个写着“广告”的占位视图
 */
public class TTNativeExpressAd {

    // 非下载类(落地页)广告，所以调用方不会设置下载监听
    private static final int INTERACTION_TYPE_BROWSER = 2;
    // 占位视图高度，单位dp
    private static final int VIEW_HEIGHT_DP = 60;

    private Context mContext = null;
    private float mExpressViewWidth = 0;
    private ExpressAdInteractionListener mInteractionListener = null;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback = null;
    private TTDislikeDialogAbstract mDislikeDialog = null;
    private List<FilterWord> mFilterWords = new ArrayList<>();

    TTNativeExpressAd(Context context, float expressViewWidth) {
        mContext = context;
        mExpressViewWidth = expressViewWidth;
        // These two reasons are fixed, where Pangle gives the reasons sent with each ad.
        mFilterWords.add(new FilterWord("不感兴趣"));
        mFilterWords.add(new FilterWord("内容重复"));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    // 同步渲染：先回调onRenderSuccess(调用方在这里把视图加进容器)，再回调onAdShow
    public void render() {
        final TextView view = new TextView(mContext);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        float density = mContext.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (VIEW_HEIGHT_DP * density)));
        // onRenderFail is never called here, and nothing calls onAdClicked or the dislike
        // callback, while Pangle reports failed renders, clicks and close choices through them.
        mInteractionListener.onRenderSuccess(view, mExpressViewWidth, VIEW_HEIGHT_DP);
        mInteractionListener.onAdShow(view, INTERACTION_TYPE_BROWSER);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    // 不会下载应用，监听不需要保存
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    public void destroy() {
        mInteractionListener = null;
        mDislikeCallback = null;
        mDislikeDialog = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
