/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

/**
 * 用户关闭广告(不感兴趣)的回调
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
