/*
 * Chat-input drafts stored in preferences, keyed by login user and peer. getDraft puts a saved
 * draft back into an EditText. saveDraft writes or clears the draft, rewrites that conversation's
 * row through FriendDao, and broadcasts a UI update so the list redraws. lastMessage chooses the
 * message whose content and time the row reverts to.
 */
package com.edu.eduapp.function.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.List;

/**
 * 聊天草稿：离开聊天时没发出的文字存起来，下次进来放回输入框；
 * 会话列表里这一行的内容改为 "&8824" + 草稿（FragmentMessage 据此显示"草稿"）。
 */
public class ChatUtils {

    /**
     * 草稿标记，写在会话（Friend.content）的开头。
     */
    public static final String DRAFT_MARK = "&8824";

    private static String key(String loginUserId, String friendId) {
        // Peer id comes before login id. Example: peer "b" and user "a" give the key
        // "chat_draftba".
        return "chat_draft" + friendId + loginUserId;
    }

    /**
     * 把保存的草稿放回输入框，光标放到末尾。
     */
    public static void getDraft(Context context, EditText editText, String loginUserId, String friendId) {
        if (context == null || editText == null) {
            return;
        }
        String draft = PreferenceUtils.getString(context, key(loginUserId, friendId), "");
        if (!TextUtils.isEmpty(draft)) {
            editText.setText(draft);
            // The cursor goes to the end, so further typing continues the restored draft.
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 保存草稿。有文字时存下并改写会话内容；文字为空且原来有草稿时清掉草稿，
     * 会话内容改回最后一条消息（messages 的最后一条，没有时查库）。
     */
    public static void saveDraft(Context context, String loginUserId, String friendId, String text, List<ChatMessage> messages) {
        if (context == null || TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(friendId)) {
            return;
        }
        String old = PreferenceUtils.getString(context, key(loginUserId, friendId), "");
        if (!TextUtils.isEmpty(text)) {
            // Unchanged text skips the write, the row update and the broadcast.
            if (text.equals(old)) {
                return;
            }
            PreferenceUtils.putString(context, key(loginUserId, friendId), text);
            ChatMessage last = lastMessage(loginUserId, friendId, messages);
            // The row keeps the time of the last real message. The current time is used only when
            // there is no such message or its time is 0.
            long timeSend = last != null && last.getTimeSend() > 0 ? last.getTimeSend() : TimeUtils.sk_time_current_time();
            // Type 1 is the text type sendText uses, so the marked draft is stored as a text row.
            FriendDao.getInstance().updateFriendContent(loginUserId, friendId, DRAFT_MARK + text, 1, timeSend);
            MsgBroadcast.broadcastMsgUiUpdate(context);
        } else if (!TextUtils.isEmpty(old)) {
            PreferenceUtils.putString(context, key(loginUserId, friendId), "");
            ChatMessage last = lastMessage(loginUserId, friendId, messages);
            if (last != null) {
                String content = last.getContent();
                if (TextUtils.isEmpty(content)) {
                    // A message with no content, such as a media message, is described by
                    // ChatMessage.getSimpleContent from its type instead.
                    content = ChatMessage.getSimpleContent(context, last.getType(), "");
                }
                FriendDao.getInstance().updateFriendContent(loginUserId, friendId, content, last.getType(), last.getTimeSend());
            } else {
                // With no message at all, the row becomes an empty text row stamped with the
                // current time.
                FriendDao.getInstance().updateFriendContent(loginUserId, friendId, "", 1, TimeUtils.sk_time_current_time());
            }
            MsgBroadcast.broadcastMsgUiUpdate(context);
        }
    }

    private static ChatMessage lastMessage(String loginUserId, String friendId, List<ChatMessage> messages) {
        if (messages != null) {
            // Scanned from the end because the in-memory chat list is oldest first, so the first
            // match is the newest shown message.
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMessage message = messages.get(i);
                // 正在输入、撤回这类不落地的消息不算
                if (message != null && message.getType() != ChatMessageDao.TYPE_TYPING && message.getType() != ChatMessageDao.TYPE_BACK) {
                    return message;
                }
            }
        }
        // A null list, or a list holding only skipped types, falls back to the newest stored
        // message, which can itself be null.
        return ChatMessageDao.getInstance().getLastChatMessage(loginUserId, friendId);
    }
}
