package com.jaldezo.yungou.bean;

/**
 * Like the full period data minus status, description and results; remain_num defaults to 0.
 */
public class PeriodBriefBean {

    //奖品数据
    public String image_src;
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
    public String size;
    public String good_id;
    public String buy_times;
    public String status;
    public String nper_id;

    public int remain_num;
}
