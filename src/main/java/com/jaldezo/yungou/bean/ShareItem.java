package com.jaldezo.yungou.bean;

/**
 * 晒单列表bean; complete is "1" when the share is written, "0" while waiting.
 */
public class ShareItem {

    public String share_id;
    /**
     * Every value is a String; complete holds the text "1" or "0", not a boolean.
     */
    public String complete;
    public String goods_id;
    public String nper_id;
    public String uid;
    public String username;
    public String title;
    public String pic_list;
    public String content;
    public String create_time;
    public String goods_name;
    public String img_src;
    public String user_face;
}
