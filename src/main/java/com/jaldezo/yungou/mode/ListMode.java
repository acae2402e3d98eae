package com.jaldezo.yungou.mode;

/**
 * 列表页面的模式
 */
public enum ListMode {

    ADD,
    /**
     * Spelled as it stands; any switch or comparison on these constants must use this exact name.
     */
    EXPERSSIVE,

    RECORD,
}
