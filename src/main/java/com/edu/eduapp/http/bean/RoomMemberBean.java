/*
 * Group member list: a total count plus one MembersBean per member. Each member carries role, mute
 * state, a timestamp and a BaseInfoBean with identity details.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群成员列表
 */
public class RoomMemberBean {
    public int userSize;
    public List<MembersBean> members;

    /**
     * Serializable together with BaseInfoBean and RoleListBean, so a member can be serialized
     * whole.
     */
    public static class MembersBean implements Serializable {
        public String userId;
        public int role; //1 群主
        public int talkStatus; //0 未禁言
        public long speakTimeSteamp;
        public BaseInfoBean baseInfo;
        /**
         * Starts at 1000 unless the payload sets it.
         */
        public int viewType = 1000;
    }

    public static class BaseInfoBean implements Serializable {
        public String imId;
        public String name;
        public String depeName;
        public List<RoleListBean> roleList;
    }
}
