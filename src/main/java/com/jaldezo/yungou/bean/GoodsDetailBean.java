package com.jaldezo.yungou.bean;

/**
 * code_list_num and nper_open_time default to 0 when absent, while every other field defaults to
 * null. Counts and prices such as init_times and unit_price are strings and need parsing before use.
 */
public class GoodsDetailBean {
    public String status;
    public String img_path;
    public String name;
    public String init_times;
    public int code_list_num;
    public String code_list;
    public String pic_list;
    public String deposer_type;
    public String good_id;
    public String nper_create_time;
    public String nick_name;
    public int nper_open_time;
    public String min_times;
    public String unit_price;
    public String participant_record;
    public String deposer_name;
    public String luck_join_num;
    //中奖幸运号
    public String luck_num;
    public String luck_order_id;
    public String announce_time;
    public String reg_ip;
    public String nper_id;
    public String sum_times;
    public String user_face;
    public String luck_uid;

}
