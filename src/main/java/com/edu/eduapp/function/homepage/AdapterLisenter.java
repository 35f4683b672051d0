/*
 * Callbacks for a message row's delete, pin and open actions.
 */
package com.edu.eduapp.function.homepage;

/**
 * 消息列表行的操作：侧滑删除、置顶，点击进入聊天。
 */
public interface AdapterLisenter {

    void deleteItem(int position);

    void isTop(int position);

    void intentChat(int position);
}
