/*
 * Read-only profile holder: it has getters but no setters or constructor arguments, so fields keep
 * Java defaults unless filled from outside the class.
 */
package com.edu.eduapp.http.bean;

/**
 * 个人信息
 */
public class UserInfoBean {
    private String accountSafeH5;
    private String sex; //"1" 男 "2" 女
    private String address;
    private String ID;
    private String tel;
    private String backupNumber;
    /**
     * An int, unlike the string fields, so a missing value reads as 0 rather than null.
     */
    private int carNumber;

    public String getAccountSafeH5() {
        return accountSafeH5;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getID() {
        return ID;
    }

    public String getTel() {
        return tel;
    }

    public String getBackupNumber() {
        return backupNumber;
    }

    public int getCarNumber() {
        return carNumber;
    }
}
