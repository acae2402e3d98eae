/*
 * Serializable record of a won item, all as strings: the commodity's image, name, id and period
 * id, plus the winning number, period, time and counts. It also holds the winner's uid, name and
 * id, a status, a main image and a record id. Every field except winstatus has a getter and
 * setter, and winstatus has only a setter. All fields are public and are declared between the
 * accessors, so callers may bypass the accessors entirely.
 */
package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * 中奖记录bean
 */
public class WinningRecord implements Serializable {

    public String commodityImg;
    public String commodityname;
    public String commodityid;
    /**
     * The winning number, period, time and counts are all text, so parse them before comparing or
     * doing arithmetic.
     */
    public String winningnumber;
    public String winningperiod;
    public String winningtime;
    public String winningalways;
    public String winningplayed;
    /**
     * 中奖参与人次数量
     */
    public String winsjoinnum;

    public String getCommodityname() {
        return commodityname;
    }

    public void setCommodityname(String commodityname) {
        this.commodityname = commodityname;
    }

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public void setCommodityImg(String commodityImg) {
        this.commodityImg = commodityImg;
    }

    public String getWinningalways() {
        return winningalways;
    }

    public void setWinningalways(String winningalways) {
        this.winningalways = winningalways;
    }

    public String getWinningplayed() {
        return winningplayed;
    }

    public void setWinningplayed(String winningplayed) {
        this.winningplayed = winningplayed;
    }

    public String getWinningnumber() {
        return winningnumber;
    }

    public void setWinningnumber(String winningnumber) {
        this.winningnumber = winningnumber;
    }

    public String getWinningperiod() {
        return winningperiod;
    }

    public void setWinningperiod(String winningperiod) {
        this.winningperiod = winningperiod;
    }

    public String getWinningtime() {
        return winningtime;
    }

    public void setWinningtime(String winningtime) {
        this.winningtime = winningtime;
    }

    /**
     * Has no getter, so read it directly as a public field.
     */
    public String winstatus;

    public void setWinstatus(String winstatus) {
        this.winstatus = winstatus;
    }

    /**
     * 商品主图
     */
    public String index_img;

    public String getIndex_img() {
        return index_img;
    }

    public void setIndex_img(String index_img) {
        this.index_img = index_img;
    }
    public String getWinsjoinnum() {
        return winsjoinnum;
    }

    public void setWinsjoinnum(String winsjoinnum) {
        this.winsjoinnum = winsjoinnum;
    }

    /**
     * The winner is held in three separate fields (uid, user and id), and nothing here keeps them
     * consistent with each other.
     */
    public String winslucky_uid;

    public String getWinslucky_uid() {
        return winslucky_uid;
    }

    public void setWinslucky_uid(String winslucky_uid) {
        this.winslucky_uid = winslucky_uid;
    }
    public String winslucky_user;
    public String getWinslucky_user() {
        return winslucky_user;
    }

    public void setWinslucky_user(String winslucky_user) {
        this.winslucky_user = winslucky_user;
    }
    /**
     * Stored apart from winningperiod, and no accessor links the two values.
     */
    public String commoditynperid;

    public String getCommoditynperid() {
        return commoditynperid;
    }

    public void setCommoditynperid(String commoditynperid) {
        this.commoditynperid = commoditynperid;
    }
    public String win_record_id;

    public String getWin_record_id() {
        return win_record_id;
    }

    public void setWin_record_id(String win_record_id) {
        this.win_record_id = win_record_id;
    }
    public String winslucky_id;

    public String getWinslucky_id() {
        return winslucky_id;
    }

    public void setWinslucky_id(String winslucky_id) {
        this.winslucky_id = winslucky_id;
    }

}
