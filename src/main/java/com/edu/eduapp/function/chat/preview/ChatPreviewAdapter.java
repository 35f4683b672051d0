/*
 * Pages through chat messages and builds a new fragment for each position from that message's
 * type. The message reaches the fragment in its arguments under "chatMessage", which lets the
 * fragment recover it when the state adapter destroys and later recreates the page.
 */
package com.edu.eduapp.function.chat.preview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片 / 视频预览的分页：type 2（图片）一页 ChatImageFragment，其余（视频）一页 ChatVideoFragment，
 * 消息作为参数 "chatMessage" 传给页面。
 */
public class ChatPreviewAdapter extends FragmentStatePagerAdapter {

    private final List<ChatMessage> chatList;

    public ChatPreviewAdapter(FragmentManager fm, List<ChatMessage> chatList) {
        // 视频页靠 setUserVisibleHint 决定播放 / 暂停，所以用这种行为
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.chatList = chatList == null ? new ArrayList<>() : chatList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ChatMessage message = chatList.get(position);
        // Only type 2 gets the image page; every other type, not just video, gets the video page.
        Fragment fragment = message.getType() == 2 ? new ChatImageFragment() : new ChatVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatMessage", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }
}
