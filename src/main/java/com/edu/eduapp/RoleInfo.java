/*
 * Fetches the stored roles with RoleUtil.myRoles and turns them into display text with
 * RoleUtil.getRoles.
 */
package com.edu.eduapp;

import android.content.Context;

import com.edu.eduapp.utils.RoleUtil;

/**
 * 当前登录用户的角色。
 */
public class RoleInfo {

    /**
     * 登录时存下的角色列表（UserSPUtil "roleList"）里的角色名，用"、"连接；没有角色时为空串。
     */
    public static String getRole(Context context) {
        return RoleUtil.getRoles(RoleUtil.myRoles(context));
    }
}
