/*
 * Four share modes, in ordinal order MODEL, DETAILED, FRIENDS, REGIST.
 */
package com.jaldezo.yungou.mode;

/**
 * 分享页面点击分享的模式
 */
public enum ShareMode {

    MODEL,
    DETAILED,
    FRIENDS,
    REGIST,
}
