/*
 * Routes five broadcast actions to one MainActivity: unread add or subtract, new-friend count,
 * unread reset, collection refresh and connectivity change. Only the new-friend case does work
 * itself: it asks NewFriendDao for the logged-in user's total unread count and passes that number
 * on. The other cases pass their extras along or just call a method.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;

/**
 * 主界面的未读数、收藏表情与网络变化
 */
public class UpdateUnReadReceiver extends BroadcastReceiver {
    public static final String ACTION_COLLECTION_REFRESH = "com.edu.chengyiCollectionRefresh";
    /**
     * The framework connectivity action, matched by its literal string.
     */
    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    private final MainActivity main;

    public UpdateUnReadReceiver(MainActivity main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped here, because a switch on a null string would
        // throw.
        if (action == null) {
            return;
        }
        switch (action) {
            case MsgBroadcast.ACTION_MSG_NUM_UPDATE:
                // Missing extras fall back to NUM_ADD with count 0, so a bare intent asks for an
                // add of 0.
                int operation = intent.getIntExtra(MsgBroadcast.EXTRA_NUM_OPERATION, MsgBroadcast.NUM_ADD);
                int count = intent.getIntExtra(MsgBroadcast.EXTRA_NUM_COUNT, 0);
                main.msg_num_update(operation, count);
                break;
            case MsgBroadcast.ACTION_MSG_NUM_UPDATE_NEW_FRIEND:
                User self = CoreManager.getSelf(context);
                // With no logged-in user, the new-friend count is left unchanged.
                if (self != null) {
                    main.updateNewFriendMsgNum(NewFriendDao.getInstance().getAllFriendUnRead(self.getUserId()));
                }
                break;
            case MsgBroadcast.ACTION_MSG_NUM_RESET:
                main.msg_num_reset();
                break;
            case ACTION_COLLECTION_REFRESH:
                main.notifyCollectionList();
                break;
            case ACTION_CONNECTIVITY_CHANGE:
                main.networkStatus();
                break;
        }
    }
}
