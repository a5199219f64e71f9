// Stand-in for the Bmob cloud database SDK's query: the SDK is not served from Maven Central here and its
// cloud can't be reached, so queries read the local store that BmobObject writes.
// The table and row class come from the listener's type argument (new FindListener<Xxx>() {...}).
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
    private Map<String, Object> mWhere = new LinkedHashMap<>();
    private String mOrder = null;
    private int mLimit = -1;
    private int mSkip = 0;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mWhere.put(key, value);
        return this;
    }

    // "-key" 降序，"key" 升序
    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = skip;
        return this;
    }

    public void findObjects(final FindListener<T> listener) {
        try {
            // The table is read and filtered on the calling thread before done() is posted, while
            // Bmob runs the query in the background and findObjects returns at once.
            final List<T> result = find(rowClass(listener));
            BmobObject.post(() -> listener.done(result, null));
        } catch (Exception e) {
            BmobObject.post(() -> listener.done(null, BmobObject.error(e)));
        }
    }

    // 按objectId取一行（作为本查询的条件）
    public void getObject(final String objectId, final QueryListener<T> listener) {
        try {
            mWhere.put("objectId", objectId);
            final List<T> result = find(rowClass(listener));
            if (result.isEmpty()) {
                BmobObject.post(() -> listener.done(null, new BmobException(101, "object not found for " + objectId)));
            } else {
                BmobObject.post(() -> listener.done(result.get(0), null));
            }
        } catch (Exception e) {
            BmobObject.post(() -> listener.done(null, BmobObject.error(e)));
        }
    }

    private List<T> find(Class<T> cls) throws Exception {
        JSONArray all = BmobObject.readTable(cls.getSimpleName());
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, Object> w : mWhere.entrySet()) {
                match &= String.valueOf(w.getValue()).equals(String.valueOf(row.opt(w.getKey())));
            }
            if (match) {
                rows.add(row);
            }
        }
        if (mOrder != null) {
            // 表中按保存先后排列；降序时先倒过来，键相同的行后保存的在前
            boolean desc = mOrder.startsWith("-");
            // An order with several comma-separated keys, such as "-score,createdAt", is taken
            // here as one single key name, unlike Bmob, which sorts by each key in turn.
            final String key = desc ? mOrder.substring(1) : mOrder;
            Comparator<JSONObject> byKey = (a, b) -> compare(a.opt(key), b.opt(key));
            if (desc) {
                Collections.reverse(rows);
                byKey = byKey.reversed();
            }
            Collections.sort(rows, byKey);
        }
        List<T> result = new ArrayList<>();
        for (int i = mSkip; i < rows.size() && (mLimit < 0 || result.size() < mLimit); i++) {
            result.add(BmobObject.fromRow(cls, rows.get(i)));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Class<T> rowClass(Object listener) {
        ParameterizedType type = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }

    // 缺失的值排最前；数字按大小，其余按字符串
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a == null || b == null ? Boolean.compare(a != null, b != null) : a.toString().compareTo(b.toString());
    }
}
