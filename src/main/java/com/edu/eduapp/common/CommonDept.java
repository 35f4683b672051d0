/*
 * Holds one department picked as a whole, with an optional member count that
 * CommonPersist.getSelectNumber adds to the selected total.
 */
package com.edu.eduapp.common;

import java.util.Objects;

/**
 * 邀请入群时整体选中的一个部门（按部门 id 判断是否相同）。
 */
public class CommonDept {
    private String deptId;
    private String deptName;
    /**
     * Stays 0 when the two-argument constructor is used, so such a department adds nothing to the
     * count.
     */
    private int number;

    public CommonDept(String deptId, String deptName) {
        this.deptId = deptId;
        this.deptName = deptName;
    }

    /**
     * @param number 部门人数，计入已选人数
     */
    public CommonDept(String deptId, String deptName, int number) {
        this.deptId = deptId;
        this.deptName = deptName;
        this.number = number;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        // Only deptId is compared, so two objects with the same id but different names or counts
        // collapse into one Set entry; two null ids are also equal.
        if (this == o) return true;
        if (!(o instanceof CommonDept)) return false;
        return Objects.equals(deptId, ((CommonDept) o).deptId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deptId);
    }
}
