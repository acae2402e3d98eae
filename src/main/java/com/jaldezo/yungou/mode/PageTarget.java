package com.jaldezo.yungou.mode;

/**
 * 要跳转到哪个页面
 */
public enum PageTarget {

    /**
     * Names are used as declared, misspellings included; renaming a constant breaks every
     * reference to it.
     */
    SETIING,
    PERSONAL,
    NICKNAME,
    PHONE,
    ADDRESS,
    ADDADDRESS,
    JION,
    WINNING,
    REGIST,
    FORGET,
    FORGETPWD,
    SUN,
    RECHARGE,
    RECHARGER,
    DIS,
    PROMOTION,
    EXPRESSIVE,
}
