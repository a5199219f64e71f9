/*
 * Cloud record holding a single string column, set and read through the accessor pair below.
 */
package com.tellevan.app.businesscard.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * 支付宝签名私钥（云端表 AliPayInfo）
 */
public class AliPayInfo extends BmobObject {
    // 应用私钥
    private String RSA_PRIVATE;

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }
}
