package com.jaldezo.yungou.bean;

/**
 * 中奖信息bean
 */
public class WinnerBean {

    /**
     * Every field is text, including counts such as totalCount and joinCount, so numeric use needs
     * parsing and must handle null or malformed values.
     */
    public String periodNum;
    public String winnerName;


    public String open_time;
    public String luck_num;
    public String nper_id;
    public String user_face;
    public String goodsName;
    public String totalCount;
    public String joinCount;
    public String goodsImage;

}
