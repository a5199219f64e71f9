// Stand-in for the Bmob cloud database SDK (cn.bmob.v3): the SDK is not served from Maven Central here
// and its cloud can't be reached, so a small local store inside the app takes its place.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    // 本地存储使用的应用上下文
    private static Context sContext = null;

    public static void initialize(Context context, String appKey) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
