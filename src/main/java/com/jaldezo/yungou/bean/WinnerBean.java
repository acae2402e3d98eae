package com.jaldezo.yungou.bean;

/**
 * 中奖信息bean
 */
public class WinnerBean {

    /**
     * Every field is text, including ids and counts such as luck_uid and num, so numeric use needs
     * parsing and must handle null or malformed values.
     */
    public String num;
    public String user_pic;


    public String open_time;
    public String luck_num;
    public String nper_id;
    public String user_face;
    public String status;
    public String luck_uid;
    public String reg_ip;
    public String nick_name;

}
