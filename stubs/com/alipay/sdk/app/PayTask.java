/*
 * 支付宝支付SDK(PayTask)的替身：该SDK不在Maven Central上发布，支付服务也不会在这里重建，所以不会真的扣款。
 * payV2默认回答“用户取消”(6001)。只有测试代码可以用setNextResultStatus指定下一次的结果状态，
 * 用过一次即清除；应用里任何代码都不得调用这个方法。
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    // 测试指定的下一次结果状态，null表示未支付
    private static String sNextResultStatus = null;

    // 订单串里的商户订单号，在URL编码后的biz_content(JSON)里或直接作为参数
    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no\"?\\s*[:=]\\s*\"?([^\"&,}]+)");

    public PayTask(Activity activity) {
    }

    // 仅供测试调用
    public static synchronized void setNextResultStatus(String status) {
        sNextResultStatus = status;
    }

    private static synchronized String takeNextResultStatus() {
        String status = sNextResultStatus;
        sNextResultStatus = null;
        return status;
    }

    // 调用方在子线程里调用；不弹支付界面，直接返回结果
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // No payment page opens and showLoading is ignored, whereas Alipay's payV2 shows its own
        // pay page and blocks until the user leaves it.
        String status = takeNextResultStatus();
        Map<String, String> result = new HashMap<>();
        if (status == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? successResult(orderInfo) : "");
        result.put("memo", "");
        return result;
    }

    private String successResult(String orderInfo) {
        JSONObject json = new JSONObject();
        try {
            Matcher matcher = OUT_TRADE_NO.matcher(URLDecoder.decode(orderInfo, "UTF-8"));
            if (matcher.find()) {
                json.put("out_trade_no", matcher.group(1));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
