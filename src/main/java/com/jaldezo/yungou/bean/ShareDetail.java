/*
 * Public-field record of one share post: its ids, poster, title, text, picture list and goods
 * facts; every field, numbers and times included, is a String.
 */
package com.jaldezo.yungou.bean;

/**
 * 晒单详情bean
 */
public class ShareDetail {

    public String share_id;
    public String order_id;
    public String nper_id;
    public String goods_id;
    public String uid;
    public String username;
    public String title;
    public String pic_list;
    public String content;
    public String luck_num;
    public String create_time;
    public String goods_name;
    public String user_face;
    public String join_num;
    public String open_time;
}
