package com.edu.eduapp.event;

/**
 * 头像修改后发出，收到后从本地重新读取头像。
 */
public class UpdateIconEvent {
}
