/*
 * Read-only holder of login-mode settings whose equals and hashCode cover the same five fields,
 * which keeps the two consistent when instances are compared or used as hash keys.
 */
package com.edu.eduapp.http.bean;

import java.util.Objects;

/**
 * CAS/登录方式配置。本地存为 "cas_info"，与服务器返回比较是否变化，所以按值比较
 */
public class CasBean {
    private int loginType;
    private int isGuestMode; //1 游客模式
    private int openCas;
    private String authCode;
    private String clientId;

    public int getLoginType() {
        return loginType;
    }

    public int getOpenCas() {
        return openCas;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the raw int despite the is prefix; compare it with 1 rather than treating it as a
     * boolean.
     */
    public int isGuestMode() {
        return isGuestMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals a CasBean,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        CasBean casBean = (CasBean) o;
        // Example: two beans identical except clientId "a" versus "b" are unequal, while a null
        // authCode on both sides compares equal through Objects.equals.
        return loginType == casBean.loginType && isGuestMode == casBean.isGuestMode && openCas == casBean.openCas
                && Objects.equals(authCode, casBean.authCode) && Objects.equals(clientId, casBean.clientId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginType, isGuestMode, openCas, authCode, clientId);
    }
}
