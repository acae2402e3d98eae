package com.jaldezo.yungou.bean;

/**
 * 揭晓展示的数据信息bean
 */
public class CommentBean {

    /**
     * The score is text; convert it before comparing or averaging.
     */
    public String commentScore;
    public String commentText;
    public String goodsName;
    public String create_time;

}
