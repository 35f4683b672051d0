/*
 * Static, process-wide selection state shared by the people-picker screens. Callers start a flow
 * with initStatus, fill selectPeople and selectDepts, and then read getSelectNumber or call
 * setNumber to refresh the confirm button. inviteImIds and emojis are read and written directly by
 * other screens.
 */
package com.edu.eduapp.common;

import android.content.Context;
import android.widget.Button;

import com.edu.eduapp.xmpp.bean.collection.Collectiion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 跨页面共享的状态：选人（发起群聊 / 邀请入群）流程里已选的人和部门，以及收藏的表情。
 */
public class CommonPersist {

    /**
     * 1 发起新的群聊，2 邀请成员加入已有的群。
     */
    private static int status;
    /**
     * 已选成员的 IM 账号。
     */
    public static Set<String> selectPeople = new LinkedHashSet<>();
    /**
     * 整体选中的部门。
     */
    public static Set<CommonDept> selectDepts = new LinkedHashSet<>();
    /**
     * 已经在群里（不能再邀请）的成员 IM 账号。
     */
    public static Set<String> inviteImIds = new HashSet<>();
    /**
     * 收藏的表情，第一个是"添加"按钮。
     */
    public static List<Collectiion> emojis = new ArrayList<>();

    /**
     * 开始一次选人流程：记下用途并清空上次的选择。
     */
    public static void initStatus(int newStatus) {
        status = newStatus;
        // clearData leaves emojis untouched, so the collected emoji list survives a new selection
        // flow.
        clearData();
    }

    public static int getStatus() {
        return status;
    }

    /**
     * 已选人数：成员数加上所选部门的人数。
     */
    public static int getSelectNumber() {
        // Example: 2 people plus departments of 10 and 5 gives 2 + 10 + 5 = 17. The two sets are
        // counted independently of each other.
        int number = selectPeople.size();
        for (CommonDept dept : selectDepts) {
            number += dept.getNumber();
        }
        return number;
    }

    /**
     * 在确认按钮上显示已选人数，没有选人时按钮不可点。
     */
    public static void setNumber(Context context, Button button) {
        if (button == null) {
            return;
        }
        int number = getSelectNumber();
        // The label is rebuilt from the live sets on every call; for example, 3 selected shows
        // 确定(3), and 0 shows plain 确定 with the button disabled.
        button.setText(number > 0 ? "确定(" + number + ")" : "确定");
        button.setEnabled(number > 0);
    }

    public static void clearData() {
        selectPeople.clear();
        selectDepts.clear();
        inviteImIds.clear();
    }
}
