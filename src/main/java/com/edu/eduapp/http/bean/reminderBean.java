/*
 * Exposes a single findPassword string with no way to set it from code.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录页提示
 */
public class reminderBean {
    private String findPassword;

    public String getFindPassword() {
        return findPassword;
    }
}
