/*
 * Builds the broadcasts for a message-list refresh, an unread-count reset or change, and a
 * new-friend count change. Every sender here and in the sibling update helpers goes through send.
 * send does nothing when context is null and otherwise limits the intent to this app's package.
 * The count broadcast carries its amount and direction as int extras, which UpdateUnReadReceiver
 * reads back.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 消息界面与未读数相关的广播。接收方都带权限 com.edu.chengyi.REGISTER_INFO 注册，
 * 广播只发给本应用。
 */
public class MsgBroadcast {
    public static final String ACTION_MSG_UI_UPDATE = "com.edu.chengyi.action.msg_ui_update";
    public static final String ACTION_MSG_NUM_RESET = "com.edu.chengyi.action.msg_num_reset";
    public static final String ACTION_MSG_NUM_UPDATE = "com.edu.chengyi.intent.action.msg_num_update";
    public static final String ACTION_MSG_NUM_UPDATE_NEW_FRIEND = "com.edu.chengyi.intent.action.msg_num_update_new_friend";

    public static final String EXTRA_NUM_COUNT = "count";
    public static final String EXTRA_NUM_OPERATION = "operation";
    /**
     * The values for EXTRA_NUM_OPERATION; the receiver falls back to NUM_ADD when the extra is
     * missing.
     */
    public static final int NUM_ADD = 0;
    public static final int NUM_REDUCE = 1;

    /**
     * 刷新消息列表
     */
    public static void broadcastMsgUiUpdate(Context context) {
        send(context, new Intent(ACTION_MSG_UI_UPDATE));
    }

    /**
     * 未读数按数据库重新统计
     */
    public static void broadcastMsgNumReset(Context context) {
        send(context, new Intent(ACTION_MSG_NUM_RESET));
    }

    /**
     * 未读数加（isAdd 为 true）或减 count
     */
    public static void broadcastMsgNumUpdate(Context context, boolean isAdd, int count) {
        Intent intent = new Intent(ACTION_MSG_NUM_UPDATE);
        intent.putExtra(EXTRA_NUM_COUNT, count);
        // The direction is sent as an int: isAdd false with count 3 sends operation 1 and count 3.
        intent.putExtra(EXTRA_NUM_OPERATION, isAdd ? NUM_ADD : NUM_REDUCE);
        send(context, intent);
    }

    /**
     * 新朋友消息数变化
     */
    public static void broadcastMsgNumUpdateNewFriend(Context context) {
        send(context, new Intent(ACTION_MSG_NUM_UPDATE_NEW_FRIEND));
    }

    /**
     * Package-private so that the other broadcast helpers in this package can reuse it.
     */
    static void send(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // setPackage limits delivery to components in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
