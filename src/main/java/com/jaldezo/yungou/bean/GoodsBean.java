package com.jaldezo.yungou.bean;

//商品信息的bean
public class GoodsBean {
    /**
     * code_list_num is the only int and defaults to 0 when unset; the other numeric-looking fields are
     * strings that start as null.
     */
    public String status;
    public String img_path;
    public String pic_list;
    public String name;
    public String init_times;
    public int code_list_num;
    public String code_list;
    public String deposer_type;
    public String good_id;
    public String nper_create_time;
    public String participant_num;
    public String participant_record;
    public String deposer_name;
    public String min_times;
    public String nper_id;
    public String unit_price;
    public String sum_times;

}
