/*
 * Keeps a static list of account jids picked for a new group chat, shared by every caller through
 * static methods. CreatGroupChat must run first: it empties both lists and, when time is 1, seeds
 * the pick list with the own account read from user preferences. addfriend then appends a jid only
 * if it is absent from both lists, and deleteFriend takes it out again.
 */
package com.edu.eduapp.utils;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

public class Contents {
    /**
     * 地图key
     */
    public static final String dituMapKey = "YOUR_MAP_API_KEY";

    //群聊集合
    private static List<String> GroupList = new ArrayList<>();
    //群主成员集合
    private static List<String> isGroupMunber = new ArrayList<>();

    //单例
    private static Contents sInstance = new Contents();


    //获取单例
    public static Contents getInstance() {
        return sInstance;
    }

    private static void clearGroup() {
        if (GroupList == null) {
            GroupList = new ArrayList<>();
        } else {
            GroupList.clear();
        }
        if (isGroupMunber == null) {
            isGroupMunber = new ArrayList<>();
        } else {
            isGroupMunber.clear();
        }
    }

    public static void CreatGroupChat(int time) {

        clearGroup();
        if (time == 1) {
            GroupList.add(UserSPUtil.getString(MyApplication.getContext(), "imAccount"));
        }
    }

    public static void addfriend(String jid) {
        boolean ifJoin=false;
        for(String item:GroupList){
            if(item.equals(jid)){
                ifJoin=true;
                break;
            }
        }
        if (!ifJoin&&!isGroupMunber.contains(jid)) {
            GroupList.add(jid);
        }
    }

    public static void deleteFriend(String jid) {
        // Walking from the end keeps the indices of unvisited entries stable after a removal, and
        // the own account is never removed, so a seeded group keeps its creator.
        for (int i = GroupList.size()-1; i >=0; i--) {
            if (GroupList.get(i).equals(jid)&&!jid.equals(UserSPUtil.getString(MyApplication.getContext(), "imAccount"))) {
                GroupList.remove(i);
            }
        }
    }

}
