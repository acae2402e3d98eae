package com.jaldezo.yungou.bean;

/**
 * 参与的用户信息Bean
 */
public class OrderUserBean {

    /**
     * Counts and times are strings; parse count before summing across users.
     */
    public String nick_name;
    public String user_face;
    public String pay_time;
    public String count;
    public String user_pic;
    public String uid;
    public String reg_ip;




}
