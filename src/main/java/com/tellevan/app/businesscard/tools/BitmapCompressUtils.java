/*
 * Shrinks an image file until its JPEG encoding fits within a byte limit, then writes it to the
 * app's external pictures directory. compressBitmap first downsamples on decode using
 * Tools.getSampleSize, then lowers JPEG quality, then scales the dimensions down. The file is
 * written only once the in-memory bytes fit.
 */
package com.tellevan.app.businesscard.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：把图片压到指定大小以内再保存
 */
public class BitmapCompressUtils {
    private static final String TAG = "BitmapCompressUtils";

    /**
     * 把srcPath的图片压缩到maxKb以内，以imageName保存到应用的图片目录，返回保存路径；图片解码失败返回null
     */
    public static String compressBitmap(Context context, String srcPath, int maxKb, String imageName) {
        // 先读尺寸，按2的倍数缩小到长边不超过1280
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so the sample size can be chosen
        // before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Tools.getSampleSize(options);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            Log.e(TAG, "decode fail! " + srcPath);
            return null;
        }

        int maxBytes = maxKb * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 逐步降低质量，最低到10
        while (baos.size() > maxBytes && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // 质量最低仍然太大，就按0.8逐步缩小尺寸
        while (baos.size() > maxBytes) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f),
                    (int) (bitmap.getHeight() * 0.8f), true);
            bitmap.recycle();
            bitmap = scaled;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        // 写入文件
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            baos.writeTo(out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "save fail! " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }
}
