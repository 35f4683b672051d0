/*
 * Profile and session data of the logged-in user. It holds ids, name, sex, phone, icon, identity,
 * IM account, several coded fields, alias, status, auto-login info, session and refresh tokens,
 * and roles. Every field is private with only a getter, so values arrive only through
 * deserialization. Deserialization matches each key to the field of the same spelling, so renaming
 * a field drops its value.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 登录用户信息（字段名与接口一致）
 */
public class UserBean {
    private String USER_ID;
    private String KEY_ID;
    private String XM; //姓名
    /**
     * XBM is the only int field; every other scalar, STATUS included, is a String.
     */
    private int XBM; //性别
    private String TEL;
    private String ICON;
    private String IDENTITY; //STUDENT / TEACHER
    private String IM;
    private String XQM;
    private String XQMC;
    private String BJMC;
    private String KSH;
    private String YXMC;
    private String ALIAS;
    private String STATUS;
    private String AUTO_LOGIN_INFO;
    /**
     * Both tokens are plain Strings, and this class holds no expiry for them.
     */
    private String SESSION_TOKEN;
    private String REFRESH_TOKEN;
    /**
     * Uses the same RoleListBean element type as the other role lists in this package.
     */
    private List<RoleListBean> ROLELIST;

    public String getUSER_ID() {
        return USER_ID;
    }

    public String getKEY_ID() {
        return KEY_ID;
    }

    public String getXM() {
        return XM;
    }

    public int getXBM() {
        return XBM;
    }

    public String getTEL() {
        return TEL;
    }

    public String getICON() {
        return ICON;
    }

    public String getIDENTITY() {
        return IDENTITY;
    }

    public String getIM() {
        return IM;
    }

    public String getXQM() {
        return XQM;
    }

    public String getXQMC() {
        return XQMC;
    }

    public String getBJMC() {
        return BJMC;
    }

    public String getKSH() {
        return KSH;
    }

    public String getYXMC() {
        return YXMC;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getAUTO_LOGIN_INFO() {
        return AUTO_LOGIN_INFO;
    }

    public String getSESSION_TOKEN() {
        return SESSION_TOKEN;
    }

    public String getREFRESH_TOKEN() {
        return REFRESH_TOKEN;
    }

    public List<RoleListBean> getROLELIST() {
        return ROLELIST;
    }
}
