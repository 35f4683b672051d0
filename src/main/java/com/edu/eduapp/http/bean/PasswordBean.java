/*
 * Holds the server's pattern for the default password as a raw String; nothing here validates it.
 */
package com.edu.eduapp.http.bean;

/**
 * 默认登录密码的规则
 */
public class PasswordBean {
    private String passwordReg;

    public String getPasswordReg() {
        return passwordReg;
    }
}
