/*
 * Response for the contact or blacklist list: a resultCode plus one DataBean per contact, all
 * exposed as public fields with no accessors.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 联系人/黑名单列表（resultCode 1 成功）
 */
public class FriendListBean {
    public int resultCode;
    public List<DataBean> data;

    public static class DataBean {
        public String toUserId;
        public String userId;
        public String toNickname;
        public long createTime;
        public int offlineNoPushMsg;
        public long openTopChatTime;
        public int isOpenSnapchat;
        public double chatRecordTimeOut;
        public ImUserInfoBean baseInfo;
        /**
         * Starts at 1000 unless the payload supplies a value.
         */
        public int viewType = 1000;
    }
}
