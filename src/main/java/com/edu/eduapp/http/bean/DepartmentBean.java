/*
 * Lists one department's child departments and its own members. Both nested classes are static, so
 * they are built without a DepartmentBean instance; ChildDeptBean has the same fields as
 * ClassTakeBean.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 系部：下级部门与本部门人员
 */
public class DepartmentBean {
    public List<ChildDeptBean> childDept;
    public List<UserInfoBean> userInfo;

    public static class ChildDeptBean {
        public String code;
        public String name;
        public int userNum;
        public String idenity;
    }

    /**
     * Same field set as ClassmateBean and ColleagueBean.
     */
    public static class UserInfoBean {
        public String name;
        public String imId;
        public String depeName;
        public List<RoleListBean> roleList;
    }
}
