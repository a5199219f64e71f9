// Stand-in for the Bmob cloud database SDK's row base class: the SDK is not served from Maven Central here
// and its cloud can't be reached, so rows live in <filesDir>/bmob/<Table>.json inside the app.
// Table = the subclass's simple name; columns = the subclass's own non-static fields.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;

public class BmobObject {
    private String mObjectId = null;
    private Long mCreatedAt = null;
    private Long mUpdatedAt = null;

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public String getCreatedAt() {
        return format(mCreatedAt);
    }

    public String getUpdatedAt() {
        return format(mUpdatedAt);
    }

    // 新增一行；objectId已存在时更新该行
    public void save(final SaveListener<String> listener) {
        // The row is written to the table file on the calling thread before done() is posted,
        // while Bmob sends the save to its cloud in the background and returns at once.
        final BmobException e = write(true);
        final String objectId = mObjectId;
        post(() -> listener.done(e == null ? objectId : null, e));
    }

    // 按objectId删除本表中的行
    public void delete(final UpdateListener listener) {
        final BmobException e = write(false);
        post(() -> listener.done(e));
    }

    // 保存或删除这一行；保存过的行移到表尾，表中即按保存先后排列
    private BmobException write(boolean save) {
        try {
            synchronized (BmobObject.class) {
                String table = getClass().getSimpleName();
                JSONArray rows = readTable(table);
                int at = indexOf(rows, mObjectId);
                if (at < 0 && !save) {
                    return new BmobException(101, "object not found for " + mObjectId);
                }
                JSONObject old = at < 0 ? null : (JSONObject) rows.remove(at);
                if (save) {
                    long now = System.currentTimeMillis();
                    if (old == null) {
                        mObjectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                    }
                    mCreatedAt = old == null ? now : old.getLong("createdAt");
                    mUpdatedAt = now;
                    JSONObject row = new JSONObject().put("objectId", mObjectId)
                            .put("createdAt", mCreatedAt).put("updatedAt", mUpdatedAt);
                    for (Field f : columns(getClass())) {
                        row.put(f.getName(), f.get(this));
                    }
                    rows.put(row);
                }
                writeTable(table, rows);
            }
            return null;
        } catch (Exception e) {
            return error(e);
        }
    }

    static String format(Long millis) {
        return millis == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    // 回调都在主线程执行
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // 500：读写文件失败，501：数据（JSON/反射）出错
    static BmobException error(Exception e) {
        return new BmobException(e instanceof IOException ? 500 : 501, e.toString());
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static int indexOf(JSONArray rows, String objectId) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("objectId").equals(objectId)) {
                return i;
            }
        }
        return -1;
    }

    // 由一行数据生成对象（无参构造）
    static <T> T fromRow(Class<T> cls, JSONObject row) throws Exception {
        T obj = cls.getDeclaredConstructor().newInstance();
        BmobObject b = (BmobObject) obj;
        b.mObjectId = row.getString("objectId");
        b.mCreatedAt = row.getLong("createdAt");
        b.mUpdatedAt = row.getLong("updatedAt");
        for (Field f : columns(cls)) {
            Object v = row.opt(f.getName());
            if (v != null && v != JSONObject.NULL) {
                f.set(obj, f.getType() == String.class ? v.toString() : v);
            }
        }
        return obj;
    }

    static File tableFile(String table) {
        return new File(Bmob.getApplicationContext().getFilesDir(), "bmob/" + table + ".json");
    }

    // 读写与查询共用一把锁（BmobObject.class）
    static synchronized JSONArray readTable(String table) throws Exception {
        File file = tableFile(table);
        if (!file.exists()) {
            return new JSONArray();
        }
        try (Scanner in = new Scanner(file, "UTF-8")) {
            return new JSONArray(in.useDelimiter("\\A").next());
        }
    }

    static synchronized void writeTable(String table, JSONArray rows) throws IOException {
        File file = tableFile(table);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(rows.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
