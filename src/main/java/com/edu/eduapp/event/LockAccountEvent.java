package com.edu.eduapp.event;

/**
 * 账号被锁定时发出。
 */
public class LockAccountEvent {
}
