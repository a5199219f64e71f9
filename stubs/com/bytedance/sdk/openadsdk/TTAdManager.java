/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器：创建的TTAdNative不联网，在主线程回调广告位要求数量的占位广告
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(context, adSlot, listener);
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(context, adSlot, listener);
            }
        };
    }

    // 和真实SDK一样异步回调，回调放到主线程的消息队列里
    private void load(final Context context, final AdSlot adSlot, final TTAdNative.NativeExpressAdListener listener) {
        // onError is never called and every requested ad loads, while Pangle fetches ads from its
        // server and reports failures through onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, adSlot.getExpressViewWidth()));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
