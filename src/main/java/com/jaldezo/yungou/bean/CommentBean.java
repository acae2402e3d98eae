package com.jaldezo.yungou.bean;

/**
 * 奖品状态记录bean
 */
public class CommentBean {

    /**
     * Every field is text, create_time included; convert it before formatting.
     */
    public String status_info;
    public String prize_status_id;
    public String status;
    public String create_time;

}
