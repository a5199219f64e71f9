// Stand-in for a Bmob SDK callback (SDK not served from Maven Central, cloud unreachable); done() runs on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
