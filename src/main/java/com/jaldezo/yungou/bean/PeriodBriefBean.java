package com.jaldezo.yungou.bean;

/**
 * Like the full period data minus status, description and results; totalPeriods defaults to 0.
 */
public class PeriodBriefBean {

    //奖品数据
    public String periodTitle;
    public String index_img;
    public String name;
    public String price;
    public String marketPrice;
    //剩余数量
    public String stock;
    public String soldCount;
    public String limitCount;
    public String brand;
    public String category;
    public String size;
    public String color;
    public String tagLine;
    public String goodsName;
    public String nper_id;

    public int totalPeriods;
}
