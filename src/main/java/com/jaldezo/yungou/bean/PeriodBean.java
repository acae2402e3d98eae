package com.jaldezo.yungou.bean;

/**
 * remain_num is an int that defaults to 0 when unset. init_times, unit_price and min_times are
 * strings, so computing remaining slots needs parsing first.
 */
public class PeriodBean {

    //奖品数据
    public String limit_num;
    public String status;
    public String index_img;
    public String name;
    public String deposer_type;
    public String sum_times;
    //剩余数量
    public String init_times;
    public String unit_price;
    public String min_times;
    public String participant_num;
    public String nper_create_time;
    public String deposer_name;
    public String good_id;
    public String buy_times;
    public String image_src;

    public String progress;
    public int remain_num;
    //中奖幸运号
    public String luck_num;
    //主键
    public String nper_id;
    public String open_time;
}
