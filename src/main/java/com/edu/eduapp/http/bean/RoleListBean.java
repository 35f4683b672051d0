/*
 * One role of a user, read through its single public field. Being Serializable lets role lists
 * travel inside other serialized beans.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 用户角色
 */
public class RoleListBean implements Serializable {
    public String reoleName;
}
