/*
 * Password-change request with the user id, the old password and the new one entered twice. All
 * four are plain Strings with setters only. This class does not compare newPassword with
 * againNewPassword itself.
 */
package com.edu.eduapp.http.bean;

/**
 * 修改密码（请求体）
 */
public class PasswordBody {
    private String userId;
    private String originalPassword;
    private String newPassword;
    private String againNewPassword;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setAgainNewPassword(String againNewPassword) {
        this.againNewPassword = againNewPassword;
    }
}
