package com.jaldezo.yungou.bean;

/**
 * 揭晓奖品bean数据
 */
public class OpenResultBean {



    //商品名
    public String name;
    //商品主图
    public String index_img;


    /**
     * countdown is an int that defaults to 0; all other fields default to null.
     */
    public String deposer_name;
    public int countdown;

    public String limit_num;
    public String image_src;
    public String luck_user_count;
    public String nick_name;

    public String status;
    //中奖幸运号
    public String luck_num;
    //主键
    public String nper_id;
    public String open_time;

}
