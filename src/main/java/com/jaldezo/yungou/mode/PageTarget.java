/*
 * Seventeen page destinations; reordering the constants shifts their ordinals and any values
 * stored from them.
 */
package com.jaldezo.yungou.mode;

/**
 * 要跳转到哪个页面
 */
public enum PageTarget {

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
