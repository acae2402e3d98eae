package com.jaldezo.yungou.bean;

/**
 * quantity and rating default to 0 when absent, while every other field defaults to null. Counts
 * and prices such as stock, price and shipFee are strings and need parsing before use.
 */
public class GoodsDetailBean {
    public String goodsName;
    public String img_path;
    public String name;
    public String stock;
    public int quantity;
    public String description;
    public String pic_list;
    public String price;
    public String category;
    public String brand;
    public String reviewCount;
    public int rating;
    public String limitCount;
    public String soldCount;
    public String size;
    public String color;
    public String serviceInfo;
    //中奖幸运号
    public String luck_num;
    public String shipFee;
    public String returnPolicy;
    public String warranty;
    public String nper_id;
    public String marketPrice;
    public String user_face;
    public String shipDays;

}
