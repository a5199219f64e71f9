/*
 * Runs once when the app process starts, before any screen opens, so the Bmob client and the ad
 * holder are ready everywhere; Bmob is initialised first, then the ads.
 */
package com.tellevan.app.businesscard;

import android.app.Application;

import cn.bmob.v3.Bmob;

import com.tellevan.app.businesscard.tools.toutiaoAD.TTAdManagerHolder;

/**
 * 应用入口：初始化Bmob云数据库和穿山甲广告
 */
public class BusinessCardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 图片加载器通过Bmob.getApplicationContext()取得上下文
        Bmob.initialize(this, "YOUR_BMOB_APP_KEY");
        // 各页面通过TTAdManagerHolder.get()创建广告对象
        TTAdManagerHolder.init(this);
    }
}
