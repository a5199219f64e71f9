// Stand-in for the Bmob cloud database SDK's file type: the SDK is not served from Maven Central here and
// its cloud can't be reached, so "uploading" copies the file into <filesDir>/bmob/files/ and the URL is
// that copy's file:// URL, which Glide and Picasso load.
package cn.bmob.v3.datatype;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BmobFile {
    private File mFile = null;
    private String mFileUrl = null;

    public BmobFile(File file) {
        mFile = file;
    }

    public void uploadblock(final UploadFileListener listener) {
        BmobException result = null;
        try {
            File dir = new File(Bmob.getApplicationContext().getFilesDir(), "bmob/files");
            dir.mkdirs();
            // 唯一文件名，保留原文件名作后缀
            File target = new File(dir, UUID.randomUUID().toString().replace("-", "").substring(0, 10) + "_" + mFile.getName());
            try (InputStream in = new FileInputStream(mFile); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            mFileUrl = Uri.fromFile(target).toString();
        } catch (IOException e) {
            result = new BmobException(500, e.toString());
        }
        // 回调在主线程执行
        final BmobException e = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.done(e));
    }

    public String getFileUrl() {
        return mFileUrl;
    }
}
