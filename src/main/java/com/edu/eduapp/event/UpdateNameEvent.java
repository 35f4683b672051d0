/*
 * The no-argument constructor leaves nickName null; that is why the stored name has to be current
 * before the event is posted.
 */
package com.edu.eduapp.event;

/**
 * 昵称修改后发出。新昵称要先存入本地再发出事件。
 */
public class UpdateNameEvent {
    private String nickName;

    public UpdateNameEvent() {
    }

    public UpdateNameEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
