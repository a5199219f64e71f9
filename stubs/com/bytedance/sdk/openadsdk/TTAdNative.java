/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * 广告加载入口，由TTAdManager.createAdNative创建
 */
public interface TTAdNative {

    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
