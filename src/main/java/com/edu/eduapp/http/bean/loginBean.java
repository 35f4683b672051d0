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
        private String DWMC; //单位名称

        public String getDWMC() {
            return DWMC;
        }
    }
}
