/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

/**
 * 不感兴趣的原因
 */
public class FilterWord {

    private String mName = null;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
