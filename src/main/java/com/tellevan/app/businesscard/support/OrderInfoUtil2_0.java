/*
 * Builds the parameter map for an alipay.trade.app.pay order and turns it into the two strings a
 * payment request needs. Each public builder goes through buildOrder with a fixed subject, body
 * and amount. The caller then passes that same map to buildOrderParam to get the URL-encoded order
 * string, and to getSign to get the signature fragment. The signature covers the raw values sorted
 * by key, while the order string follows the map's own iteration order, so only the signed content
 * depends on key order. No mutable state is kept between calls.
 */
package com.tellevan.app.businesscard.support;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/***
 * 支付宝APP支付订单参数构造及签名工具
 */
public class OrderInfoUtil2_0 {
    private final static String TAG = "OrderInfoUtil2_0";

    /***
     * 失信人查询订单参数
     */
    public static Map<String, String> buildOrderCrediblePerson(String appId, boolean rsa2) {
        return buildOrder(appId, rsa2, "失信人查询", "失信被执行人记录查询", "1.00");
    }

    /***
     * 三要素校验订单参数
     */
    public static Map<String, String> buildOrderThreeElementsCheck(String appId, boolean rsa2) {
        return buildOrder(appId, rsa2, "三要素校验", "姓名、身份证号、手机号三要素一致性校验", "1.00");
    }

    //构造订单公共参数，biz_content为业务参数的json字符串
    private static Map<String, String> buildOrder(String appId, boolean rsa2, String subject, String body, String totalAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp and out_trade_no both read the device clock at call time. Two maps built
        // in the same second therefore share a timestamp, and their order numbers differ only by
        // the random suffix.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        // subject and body are concatenated into the JSON without escaping, so any value passed
        // here must not contain a double quote or a backslash. The fixed strings used by the two
        // builders contain neither.
        String bizContent = "{\"timeout_express\":\"30m\","
                + "\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + totalAmount + "\","
                + "\"subject\":\"" + subject + "\","
                + "\"body\":\"" + body + "\","
                + "\"out_trade_no\":\"" + getOutTradeNo() + "\"}";
        params.put("biz_content", bizContent);
        return params;
    }

    //商户订单号：时间 + 随机数
    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // nextInt(1000000) yields 0 to 999999 and %06d pads it to six digits, so 42 becomes
        // 000042. The order number is always 14 clock digits plus 6 random digits, 20 characters
        // in all.
        return time + String.format(Locale.CHINA, "%06d", new Random().nextInt(1000000));
    }

    /***
     * 订单参数串：key=urlencode(value)，以&连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Entries come out in HashMap order, which is not sorted. Only the values are URL-encoded;
        // keys are appended as they are.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /***
     * 签名：key升序排列，key=value(原值)以&连接后用私钥签名，返回 sign=urlencode(base64签名)
     */
    public static String getSign(Map<String, String> map, String rsaPrivateKey, boolean rsa2) {
        // Keys are sorted in natural String order, giving app_id, biz_content, charset, method,
        // sign_type, timestamp, version for a map from buildOrder. Values are joined unencoded,
        // and this sorted raw string is exactly what gets signed.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(map.get(key));
        }
        // If decoding the key or signing throws, the error is only logged and sign stays empty.
        // The method then returns just sign= and the caller gets no exception.
        String sign = "";
        try {
            //私钥为base64编码的PKCS8格式
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivateKey, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // rsa2 must match the flag given to buildOrder. It picks SHA256withRSA for RSA2 and
            // SHA1withRSA for RSA, and sign_type in the map already names one of them.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on a single line before it is URL-encoded into
            // the returned fragment.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "签名失败：" + e.getMessage());
        }
        return "sign=" + encode(sign);
    }

    //utf-8编码
    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback that returns
            // the raw value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
