/*
 * 优量汇(广点通)广告SDK中原生模板广告视图的替身：该SDK不在Maven Central上发布，广告服务也不会在这里重建。
 * 本项目只在BusinessCardListAdapter里用它做instanceof判断，所以只是一个普通的FrameLayout。
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }
}
