/*
 * Makes blocking HTTP GET requests to the base URL stored by GlobalInfo, adding a path and
 * URL-encoded query parameters. Both public methods share httpGet, which returns the body only for
 * status 200 and null otherwise. Both catch each exception and return null, so callers need only a
 * null check. The calls block on the network, so they must run off the main thread, where Android
 * refuses network access.
 */
package com.tellevan.app.businesscard.service;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.Bmob;

import com.tellevan.app.businesscard.constants.GlobalInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/***
 * 身份数据接口：失信人查询、三要素校验
 * 接口地址取自设置 GlobalInfo.getAuthApiUrl
 */
public class AuthService {
    private final static String TAG = "AuthService";

    /***
     * 失信人查询，返回接口json，失败返回null
     */
    public static JSONObject getCrediblePersonCheckResult(Context context, String idCardNumber, String name) {
        try {
            // Each value is encoded as UTF-8 form data; for example, a name with a space, "a b",
            // is sent as a+b.
            String url = GlobalInfo.getAuthApiUrl(context) + "/credible?idcard=" + URLEncoder.encode(idCardNumber, "UTF-8")
                    + "&name=" + URLEncoder.encode(name, "UTF-8");
            String body = httpGet(url);
            if (body == null) {
                return null;
            }
            // A body that is not a JSON object throws here and ends in the catch, so it also
            // yields null.
            return new JSONObject(body);
        } catch (Exception e) {
            Log.e(TAG, "失信人查询失败：" + e.getMessage());
            return null;
        }
    }

    /***
     * 三要素校验（姓名、身份证号、手机号），返回接口内容，失败返回null
     */
    public static String ThreeElementsCheck(String phone, String idCardNumber, String name) {
        try {
            // Takes the context from Bmob rather than from a parameter, so Bmob must already be
            // initialised, as the application does at start-up.
            String url = GlobalInfo.getAuthApiUrl(Bmob.getApplicationContext()) + "/three-elements?phone="
                    + URLEncoder.encode(phone, "UTF-8") + "&idcard=" + URLEncoder.encode(idCardNumber, "UTF-8")
                    + "&name=" + URLEncoder.encode(name, "UTF-8");
            return httpGet(url);
        } catch (Exception e) {
            Log.e(TAG, "三要素校验失败：" + e.getMessage());
            return null;
        }
    }

    //GET请求，返回200时的响应内容，否则返回null
    private static String httpGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // 10000 ms each: connecting to an unreachable host fails after about ten seconds, and
            // so does a reply that stalls for ten seconds without data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, counts as failure and is logged with
            // the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "请求失败：" + code + "," + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until end of stream, then decodes the whole body as UTF-8.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 return and exceptions, releasing the
            // connection.
            connection.disconnect();
        }
    }
}
