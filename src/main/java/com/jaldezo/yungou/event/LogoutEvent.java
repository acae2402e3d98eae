package com.jaldezo.yungou.event;

/**
 * Posted on EventBus when the user logs out, so screens showing account data can reset.
 */
public class LogoutEvent {
}
