/*
 * Holds a login result as three read-only parts: a user object, a combined string and a record in
 * the older user format.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录/用户信息结果
 */
public class loginBean {
    private UserBean user;
    private String combStr;
    private UserOld userOld;

    public UserBean getUser() {
        return user;
    }

    public String getCombStr() {
        return combStr;
    }

    public UserOld getUserOld() {
        return userOld;
    }

    /**
     * 旧格式的用户信息
     */
    public static class UserOld {
        /**
         * Only XM and DWMC have getters; the other fields have no accessor in this class.
         */
        private String XM; //姓名
        private String XH; //学号/工号
        private String SJH; //手机号
        /**
         * XBM is an int, unlike its string neighbours, so an absent value reads as 0.
         */
        private int XBM; //性别
        private String DWMC; //单位名称
        private String YXMC; //院系
        private String BJMC; //班级
        private String IDENTITY;

        public String getXM() {
            return XM;
        }

        public String getDWMC() {
            return DWMC;
        }
    }
}
