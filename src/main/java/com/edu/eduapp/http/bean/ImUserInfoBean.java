/*
 * Serializable record of one messaging user's contact and identity data, held mostly in public
 * fields; getDeptIds is its only derived value.
 */
package com.edu.eduapp.http.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImUserInfoBean implements Serializable {
    public String toUserId;
    public String identityCode;
    public String keyId; //成员id
    public String imId; //在IM中的id
    public String name;
    public String userId; //用户id
    public String tel;
    public String identityName;
    public String depeName;
    public String roleId;
    public String deptId;
    public String schooleMate;
    public int relation; //存储关系，
    public int isBeenBlack; //黑名单的身份，0：我拉黑别人，1:别人拉黑我
    /**
     * Kept private behind isEnable/setEnable and isCheck/setCheck, unlike most fields here.
     */
    private boolean isEnable;
    private boolean isCheck;
    public String allDeptId;
    public List<RoleListBean> roleList;
    public String currentStatus;
    public int deptStatus;
    public int telStatus;

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Splits allDeptId on commas and appends identityCode to each piece, so "3,7" with
     * identityCode "T" gives ["3T", "7T"]. A null or empty allDeptId gives a new empty list.
     * String.split drops trailing empty pieces, so "3,7," also gives two entries, and a null
     * identityCode is appended as the text "null".
     */
    public List<String> getDeptIds() {
        if (TextUtils.isEmpty(allDeptId)) {
            return new ArrayList<>();
        } else {
            String[] split = allDeptId.split(",");
            List<String> deptIds = new ArrayList<>();
            for (String s : split) {
                deptIds.add(s + identityCode);
            }
            return deptIds;
        }
    }

    private String backupNumber; //备用号

    public String getBackupNumber() {
        return backupNumber;
    }

    public void setBackupNumber(String backupNumber) {
        this.backupNumber = backupNumber;
    }

    private String telLook;


    public String getTelLook() {
        return telLook;
    }

    public void setTelLook(String telLook) {
        this.telLook = telLook;
    }

    /**
     * Starts at 1000 in every instance unless reassigned.
     */
    public int viewType = 1000;
}
