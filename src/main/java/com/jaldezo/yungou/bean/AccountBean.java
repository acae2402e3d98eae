/*
 * Holds a username, nper_id, goods name and creation time as public strings.
 */
package com.jaldezo.yungou.bean;

/**
 * 中奖公告bean
 */
public class AccountBean {

    public String username;
    public String nper_id;
    public String goods_name;
    public String create_time;


}
