/*
 * 穿山甲(Pangle)广告SDK的替身：该SDK不在Maven Central上发布，这里也连不上广告服务，
 * 所以只按本项目调用到的成员写了一个不联网的简单实现。
 */
package com.bytedance.sdk.openadsdk;

/**
 * 广告位请求参数，这里只有广告数量和宽度会影响返回结果
 */
public class AdSlot {

    private int mAdCount = 1;
    private float mExpressViewWidth = 0;

    private AdSlot() {
    }

    int getAdCount() {
        return mAdCount;
    }

    float getExpressViewWidth() {
        return mExpressViewWidth;
    }

    public static class Builder {

        private AdSlot mAdSlot = new AdSlot();

        // 只有一种占位广告，广告位id不影响结果
        public Builder setCodeId(String codeId) {
            return this;
        }

        // 不联网，没有深度链接可打开
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdSlot.mAdCount = adCount;
            return this;
        }

        // 期望的模板广告宽高，单位dp；占位视图高度固定，只保存宽度
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mAdSlot.mExpressViewWidth = width;
            return this;
        }

        // 占位视图没有图片，这个尺寸不用保存
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
