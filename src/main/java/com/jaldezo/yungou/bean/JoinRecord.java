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
     * Both img_path and index_img hold images and either may be null. join_num and stock are
     * strings, so parse them before arithmetic.
     */
    public String nper_id;
    public String stock;
    public String goodsTitle;
    //商品价格
    public String price;
    public String brand;
    public String category;
    public String join_num;
    //已售数量
    public String soldCount;



}
