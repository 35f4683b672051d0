/*
 * Public fields with no accessors, the same set as DepartmentBean.ChildDeptBean; userNum reads 0
 * when absent.
 */
package com.edu.eduapp.http.bean;

/**
 * 授课班级
 */
public class ClassTakeBean {
    public String code;
    public String name;
    public int userNum;
    public String idenity;
}
