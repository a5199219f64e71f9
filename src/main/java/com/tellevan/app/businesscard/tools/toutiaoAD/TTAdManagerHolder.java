/*
 * Thin static wrapper: the app starts the ad SDK in one place through init and later reaches its
 * shared manager through get.
 */
package com.tellevan.app.businesscard.tools.toutiaoAD;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK的初始化和管理器获取
 */
public class TTAdManagerHolder {

    //在Application的onCreate中调用一次
    public static void init(Context context) {
        TTAdSdk.init(context);
    }

    //各页面用它创建TTAdNative对象
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
