package com.jaldezo.yungou.bean;

/**
 * 加入记录里面item数据的bean
 */
public class JoinRecord {

    //商品名
    public String name;
    //商品主图
    public String img_path;
    //商品主图
    public String index_img;
    /**
     * Both img_path and index_img hold images and either may be null. join_num and sum_times are
     * strings, so parse them before arithmetic.
     */
    public String nper_id;
    public String nick_name;
    public String status;
    //总需人次
    public String sum_times;
    public String participant_num;
    public String good_id;
    public String join_num;
    //中奖用户id
    public String luck_uid;



}
