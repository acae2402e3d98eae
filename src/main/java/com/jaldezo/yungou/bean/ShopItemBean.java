package com.jaldezo.yungou.bean;

/**
 * 奖品bean数据
 */
public class ShopItemBean {

    /**
     * code_list_num and countdown are ints that default to 0; all other fields are strings that
     * default to null, including init_times and unit_price, which must be parsed.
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
    public String open_time;
    public String participant_record;
    public String deposer_name;
    public String min_times;
    public String nper_id;
    public String unit_price;
    public int countdown;
}
