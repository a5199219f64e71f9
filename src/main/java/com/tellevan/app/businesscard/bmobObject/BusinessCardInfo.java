/*
 * Cloud record for one saved business card; because it extends BmobObject, save() writes it to the
 * cloud. Every field is a String. The result screen fills them from form text, so fields the user
 * left blank arrive as empty strings rather than null. user_id ties the card to the logged-in
 * phone number and has only a setter here.
 */
package com.tellevan.app.businesscard.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * 名片记录（云端表 BusinessCardInfo）
 */
public class BusinessCardInfo extends BmobObject {
    // 所属用户（手机号）
    private String user_id;
    // 姓名
    private String CardName;
    // 手机
    private String PhoneNumber;
    // 电话
    private String Tel;
    // 职位
    private String Title;
    // 公司
    private String Company;
    // 地址
    private String Address;
    // 邮箱
    private String Email;
    // 备注
    private String Remarks;
    // 名片图片地址
    private String CardImage;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCardName(String CardName) {
        this.CardName = CardName;
    }

    public String getCardName() {
        return CardName;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getTel() {
        return Tel;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompany() {
        return Company;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getEmail() {
        return Email;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public String getRemarks() {
        return Remarks;
    }

    /**
     * Holds the uploaded image's URL, or an empty string when the card was entered without a
     * photo.
     */
    public void setCardImage(String CardImage) {
        this.CardImage = CardImage;
    }

    public String getCardImage() {
        return CardImage;
    }
}
