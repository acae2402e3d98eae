package com.jaldezo.yungou.bean;

/**
 * 揭晓奖品bean数据
 */
public class OpenResultBean {



    //商品名
    public String name;
    //商品主图
    public String index_img;


    /**
     * totalCount is an int that defaults to 0; all other fields default to null.
     */
    public String color;
    public int totalCount;

    public String status;
    public String periodTitle;
    public String winnerText;
    public String stock;

    public String goodsName;
    //中奖幸运号
    public String luck_num;
    //主键
    public String nper_id;
    public String open_time;

}
