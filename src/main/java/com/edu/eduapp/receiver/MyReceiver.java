/*
 * Receives JPush broadcast actions and logs the registration id, custom messages, received
 * notifications, rich-push callbacks and connection changes. Only the NOTIFICATION_OPENED action
 * leads to navigation. printBundle parses the JPush extra JSON into a PushExtra, finds the sender
 * as a Friend of the stored IM account, and starts an activity by push type or posts an
 * UpdateAppStatus event. Both methods wrap their work in try/catch and only log an exception
 * instead of throwing it. Unlike PushReceiver, it never checks whether the app is active, and it
 * skips the chat screens when the sender is unknown.
 */
package com.edu.eduapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.event.UpdateAppStatus;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.push.PushExtra;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class MyReceiver extends BroadcastReceiver {
    //解析Json
    private Gson gson = new Gson();
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The try covers the whole dispatch, so an exception thrown by any branch is logged at
        // debug level instead of leaving the receiver.
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Every action, handled or not, is logged first together with its JSON extra.
            Log.d(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.getString("cn.jpush.android.EXTRA"));

            // Actions are matched as constant.equals(action), so a null action falls through to
            // the final else instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[PushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[PushReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the notification id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[PushReceiver] 用户点击打开了通知");
                // Only this branch navigates. It passes the same extras bundle, which holds the
                // JSON payload.
                printBundle(bundle, context);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
                Log.d(TAG, "[PushReceiver] 用户点击打开了通知 ACTION_NOTIFICATION_CLICK_ACTION");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent rather than the bundle, and false when the extra is
                // missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[PushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.d(TAG, "onReceive: 错误信息：" + e.getMessage());
        }
    }
    // 根据推送类型打开对应页面
    private void printBundle(Bundle bundle, Context context) {
        try {
            // The payload comes from the JPush EXTRA key, not the "myJson" key that PushReceiver
            // reads. A missing or empty value ends here with nothing opened.
            String myJson = bundle.getString("cn.jpush.android.EXTRA");
            if (TextUtils.isEmpty(myJson)) {
                return;
            }
            PushExtra pushExtra = gson.fromJson(myJson, PushExtra.class);//解析Json字符串
            // There is no empty-account check: the lookup runs with whatever string is stored. A
            // null friend only turns off the two chat branches.
            String imAccount = UserSPUtil.getString(context, "imAccount");
            Friend friend = FriendDao.getInstance().getFriend(imAccount, pushExtra.getFromUser());
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from a receiver's Context, not
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (pushExtra.getPushType()) {
                case "1032"://群聊
                    // The chat screens open only for a stored Friend. No stub is built, so a tap
                    // from an unknown sender opens nothing.
                    if (friend != null) {
                        Log.e(TAG, "printBundle: 群聊");
                        intent.setClass(context, MucChatActivity.class);
                        intent.putExtra("userId", friend.getUserId());
                        intent.putExtra("nickName", friend.getNickName());
                        context.startActivity(intent);
                    }
                    break;
                case "104"://新好友
                    // The new-friend and alumni-notice screens need no Friend and open without any
                    // condition.
                    intent.setClass(context, NewFriendActivity.class);
                    context.startActivity(intent);
                    break;
                case "1061"://单聊
                case "1031":
                    if (friend != null) {
                        Log.e(TAG, "printBundle: 单聊");
                        intent.setClass(context, ChatActivity.class);
                        intent.putExtra("friend", friend);
                        context.startActivity(intent);
                    }
                    break;
                case "105"://校友通知
                    intent.setClass(context, MsgNtfActivity.class);
                    context.startActivity(intent);
                    break;
                case "1062"://公众号
                    // Same NoticeBean event as in PushReceiver: payload fields are copied and
                    // posted as UpdateAppStatus(1) instead of opening a screen.
                    NoticeBean bean = new NoticeBean();
                    bean.setImg(pushExtra.getImg());
                    bean.setMpNme(pushExtra.getMpNme());
                    bean.setSub(pushExtra.getMsg());
                    bean.setTimeSend(Long.valueOf(pushExtra.getTimeSend()));
                    bean.setTitle(pushExtra.getTitle());
                    bean.setUrl(pushExtra.getUrl());
                    UpdateAppStatus up = new UpdateAppStatus(1);
                    up.setBean(bean);
                    EventBus.getDefault().post(up);
                    break;
            }
        } catch (Exception e) {
            // Parse, lookup or start failures land here and are only logged, so no screen opens.
            Log.e(TAG, "printBundle: " + e.getMessage());
        }
    }
}
