package com.tellevan.app.businesscard.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.bmob.v3.Bmob;

import com.tellevan.app.businesscard.constants.GlobalInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * 拍照、图片、文件、邮件等公共方法
 */
public class Tools {
    private static final String TAG = "Tools";

    // 拍照图片长边的目标尺寸
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * 放宽StrictMode的VM策略，使file://的uri可以交给相机和邮件应用
     */
    public static void initPhoto() {
        // An empty VmPolicy replaces the current one, which drops its file-uri exposure check. The
        // change is process-wide and lasts until another policy is set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * 在媒体库中新建一条图片记录，作为相机拍照的输出位置
     */
    public static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The display name comes from the current millisecond, so two calls within the same
        // millisecond get the same name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 根据uri读取拍好的照片，按比例缩小到长边约1280像素
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws FileNotFoundException, IOException {
        // 先只读取图片尺寸
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        // 按比例解码
        options.inJustDecodeBounds = false;
        options.inSampleSize = getSampleSize(options);
        input = context.getContentResolver().openInputStream(uri);
        // decodeStream returns null when the data is not an image, and that null is passed
        // straight to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * 按2的倍数缩小，使长边不超过1280像素（options里已读出图片尺寸）
     */
    static int getSampleSize(BitmapFactory.Options options) {
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubling stops at the first size where longSide/sampleSize is at most 1280. A 4000-pixel
        // side tries 1, 2 and 4 and ends at 4 (4000/4 = 1000); a 1280-pixel side stays at 1. If
        // the bounds decode failed, outWidth and outHeight are -1 and the result is 1.
        while (longSide / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 应用图片目录下的一个新JPEG文件
     */
    private static File newPictureFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 把拍照得到的图片以JPEG保存到应用的图片目录，返回文件路径
     */
    public static String GetTakePicturePath(Context context, Bitmap bitmap) {
        // Quality 100 is used and no size limit is applied here.
        File file = newPictureFile(context);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "GetTakePicturePath fail! " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * android10以上：根据图片的绝对路径取得媒体库中的content uri，没有记录时新建一条
     */
    public static Uri getAndroidTenImageContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // When several records share the same DATA path, only the first matching row is used.
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        if (cursor != null) {
            cursor.close();
        }
        // 媒体库里没有，文件存在时插入一条记录
        if (new File(path).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * android10以上：把uri指向的图片复制到应用的图片目录，返回本地文件路径，复制失败返回null
     */
    public static String getAndroidTenBitmapFromUri(Context context, Uri uri) {
        File file = newPictureFile(context);
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Raw bytes are copied in 8 KB chunks, so the file keeps the source format even though
            // it gets a .jpg name.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            input.close();
        } catch (IOException e) {
            Log.e(TAG, "getAndroidTenBitmapFromUri fail! " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 打开系统设置中本应用的详情页（用户在那里开启权限）
     */
    public static void getAppDetailSettingIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 会员不显示广告
     */
    public static boolean isShowAd() {
        // Returns true for non-members. It reads the member flag through Bmob's stored application
        // context rather than one passed in by the caller.
        return !GlobalInfo.getIsMember(Bmob.getApplicationContext());
    }

    /**
     * 目录下所有文件的文件名（按名称排序），目录不存在时返回null
     */
    public static Vector<String> GetFileName(String dir) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            return null;
        }
        Vector<String> fileNames = new Vector<>();
        File[] files = file.listFiles();
        // Sorting File objects compares their paths, which within one directory gives name order.
        Arrays.sort(files);
        for (File item : files) {
            // 只要文件，不要子目录
            if (item.isFile()) {
                fileNames.add(item.getName());
            }
        }
        return fileNames;
    }

    /**
     * 通过邮件应用发送文件，address为空时由用户自己填写收件人
     */
    public static void sendFileByEmail(Context context, String subject, String text, String filePath, String address) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The generic octet-stream type lets any app that accepts shared files appear in the
        // chooser, not only mail apps.
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        context.startActivity(Intent.createChooser(intent, "发送邮件"));
    }
}
