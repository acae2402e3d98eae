/*
 * Three list-page modes, in ordinal order ADD, EXPERSSIVE, RECORD.
 */
package com.jaldezo.yungou.mode;

/**
 * 列表页面的模式
 */
public enum ListMode {

    ADD,
    EXPERSSIVE,

    RECORD,
}
