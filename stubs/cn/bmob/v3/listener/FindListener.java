// Stand-in for a Bmob SDK callback (SDK not served from Maven Central, cloud unreachable); done() runs on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
