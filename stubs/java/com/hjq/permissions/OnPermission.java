// Stand-in for com.hjq.permissions.OnPermission (XXPermissions 6.x-9.x), which no registry serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the permissions held
     * @param isAll   true when every requested permission is held
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions not held
     * @param quick  true when the system will no longer ask (never the case here)
     */
    void noPermission(List<String> denied, boolean quick);
}
