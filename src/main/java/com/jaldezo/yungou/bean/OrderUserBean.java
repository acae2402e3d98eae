package com.jaldezo.yungou.bean;

/**
 * 参与的用户信息Bean
 */
public class OrderUserBean {

    /**
     * Counts and times are strings; parse joinCount before summing across users.
     */
    public String ticketNum;
    public String user_face;
    public String orderNo;
    public String ticketTime;
    public String winnerName;
    public String uid;
    public String joinCount;




}
