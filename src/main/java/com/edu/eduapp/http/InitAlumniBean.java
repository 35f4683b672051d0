/*
 * Response of the alumni init check, pairing an int flag with the saved alumni profile.
 */
package com.edu.eduapp.http;

import com.edu.eduapp.http.bean.AlumniBean;

/**
 * 老校友-用户是否已初始化：isInit 为 1 时 alumniUser 是已保存的校友资料
 */
public class InitAlumniBean {
    /**
     * Stays 0 when never set, so only an explicit 1 marks alumniUser as saved data.
     */
    private int isInit;
    private AlumniBean alumniUser;

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public AlumniBean getAlumniUser() {
        return alumniUser;
    }

    public void setAlumniUser(AlumniBean alumniUser) {
        this.alumniUser = alumniUser;
    }
}
