/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * SDK入口：init之后由getAdManager取得广告管理器
 */
public class TTAdSdk {

    private static TTAdManager sAdManager = null;

    // 没有账号和网络需要配置，初始化只是创建管理器
    public static void init(Context context) {
        sAdManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
