/*
 * Cloud user row keyed by phone number, with a boxed membership flag. isMember() turns it into a
 * plain boolean: a stored TRUE gives true, while FALSE or a null that was never set gives false.
 */
package com.tellevan.app.businesscard.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * 用户（云端表 NewUser）
 */
public class NewUser extends BmobObject {
    // 用户手机号
    private String user_phone_number;
    // 是否会员，未设置视为非会员
    private Boolean isMember;

    public void setUser_phone_number(String user_phone_number) {
        this.user_phone_number = user_phone_number;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean isMember() {
        return Boolean.TRUE.equals(isMember);
    }
}
