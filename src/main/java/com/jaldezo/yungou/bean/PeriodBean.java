package com.jaldezo.yungou.bean;

/**
 * totalPeriods is an int that defaults to 0 when unset. Stock, soldCount and limitCount are
 * strings, so computing remaining slots needs parsing first.
 */
public class PeriodBean {

    //奖品数据
    public String status;
    public String goodsName;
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
    public String periodTitle;

    public String periodDesc;
    public int totalPeriods;
    //中奖幸运号
    public String luck_num;
    //主键
    public String nper_id;
    public String open_time;
}
