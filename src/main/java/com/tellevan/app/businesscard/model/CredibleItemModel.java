package com.tellevan.app.businesscard.model;

/**
 * 一条失信记录
 */
public class CredibleItemModel {
    private String age;
    private String baseonno;
    private String baseonorg;
    private String caseid;
    private String caseno;
    private String court;
    private String description;
    private String duty;
    private String filingdate;
    private String idcard;
    private String legalperson;
    private String legalpersonidcard;
    private String performance;
    private String province;
    private String pubdate;
    private String sex;

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setBaseonno(String baseonno) {
        this.baseonno = baseonno;
    }

    public String getBaseonno() {
        return baseonno;
    }

    public void setBaseonorg(String baseonorg) {
        this.baseonorg = baseonorg;
    }

    public String getBaseonorg() {
        return baseonorg;
    }

    public void setCaseid(String caseid) {
        this.caseid = caseid;
    }

    public String getCaseid() {
        return caseid;
    }

    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    public String getCaseno() {
        return caseno;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getCourt() {
        return court;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDuty() {
        return duty;
    }

    public void setFilingdate(String filingdate) {
        this.filingdate = filingdate;
    }

    public String getFilingdate() {
        return filingdate;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setLegalperson(String legalperson) {
        this.legalperson = legalperson;
    }

    public String getLegalperson() {
        return legalperson;
    }

    public void setLegalpersonidcard(String legalpersonidcard) {
        this.legalpersonidcard = legalpersonidcard;
    }

    public String getLegalpersonidcard() {
        return legalpersonidcard;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPerformance() {
        return performance;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
