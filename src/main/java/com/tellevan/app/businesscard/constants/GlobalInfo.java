/*
 * Static accessors over one private SharedPreferences file, with one key per setting. Each getter
 * supplies its own default when the key is absent. Each setter writes with commit(), which saves
 * before returning, so any screen can read the value right after the call. The class caches
 * nothing; every call reopens the preferences through getPrefs.
 */
package com.tellevan.app.businesscard.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellevan.app.businesscard.R;

/**
 * 本地保存的用户信息（SharedPreferences "business_card_info"）
 */
public class GlobalInfo {
    private static final String PREFS_NAME = "business_card_info";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_IS_MEMBER = "is_member";
    private static final String KEY_USER_OBJECT_ID = "user_object_id";
    private static final String KEY_MY_INVITE_CODE = "my_invite_code";
    private static final String KEY_AGREE_USER_CONCEAL = "agree_user_conceal";
    private static final String KEY_AUTH_API_URL = "auth_api_url";

    /**
     * Every accessor goes through here, so all keys live in the same file; MODE_PRIVATE keeps it
     * to this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 是否首次登录
    public static boolean getFirstLogin(Context context) {
        // Defaults to true, so a fresh install counts as a first login until setFirstLogin(false)
        // is stored.
        return getPrefs(context).getBoolean(KEY_FIRST_LOGIN, true);
    }

    public static void setFirstLogin(Context context, boolean firstLogin) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_LOGIN, firstLogin).commit();
    }

    // 登录的手机号
    public static String getUserPhone(Context context) {
        // Returns an empty string when no login phone has been saved.
        return getPrefs(context).getString(KEY_USER_PHONE, "");
    }

    public static void setUserPhone(Context context, String userPhone) {
        getPrefs(context).edit().putString(KEY_USER_PHONE, userPhone).commit();
    }

    // 是否会员
    public static boolean getIsMember(Context context) {
        // Defaults to false, so membership is off until setIsMember(true) is stored.
        return getPrefs(context).getBoolean(KEY_IS_MEMBER, false);
    }

    public static void setIsMember(Context context, boolean isMember) {
        getPrefs(context).edit().putBoolean(KEY_IS_MEMBER, isMember).commit();
    }

    // 用户的云端objectId
    public static void setUserObjectId(Context context, String objectId) {
        getPrefs(context).edit().putString(KEY_USER_OBJECT_ID, objectId).commit();
    }

    // 我的邀请码
    public static void setMyInviteCode(Context context, String inviteCode) {
        getPrefs(context).edit().putString(KEY_MY_INVITE_CODE, inviteCode).commit();
    }

    // 是否同意用户协议
    public static boolean getAgreeUserConceal(Context context) {
        return getPrefs(context).getBoolean(KEY_AGREE_USER_CONCEAL, false);
    }

    public static void setAgreeUserConceal(Context context, boolean agree) {
        getPrefs(context).edit().putBoolean(KEY_AGREE_USER_CONCEAL, agree).commit();
    }

    // 校验接口地址，未设置时取 R.string.auth_api_url
    public static String getAuthApiUrl(Context context) {
        // The resource default is read again on every call while the key is absent; once
        // setAuthApiUrl stores a value, that value wins over the resource.
        return getPrefs(context).getString(KEY_AUTH_API_URL, context.getString(R.string.auth_api_url));
    }

    public static void setAuthApiUrl(Context context, String url) {
        getPrefs(context).edit().putString(KEY_AUTH_API_URL, url).commit();
    }
}
