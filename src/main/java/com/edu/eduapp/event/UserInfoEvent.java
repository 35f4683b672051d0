/*
 * The two constructors split the payload: the int one fills number and leaves tel null, and the
 * String one fills tel and leaves number at 0. Receivers must use the getter that matches status.
 */
package com.edu.eduapp.event;

/**
 * 个人信息变化：1 手机号（tel），2 车辆数（number），3 备用手机号（tel）。
 */
public class UserInfoEvent {
    private int status;
    private int number;
    private String tel;

    public UserInfoEvent(int status, int number) {
        this.status = status;
        this.number = number;
    }

    public UserInfoEvent(int status, String tel) {
        this.status = status;
        this.tel = tel;
    }

    public int getStatus() {
        return status;
    }

    public int getNumber() {
        return number;
    }

    public String getTel() {
        return tel;
    }
}
