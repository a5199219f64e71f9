/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

/**
 * 广告常量
 */
public class TTAdConstant {

    // 下载类广告的交互类型
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
