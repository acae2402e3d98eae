/*
 * Mutable record for one entry: strings for period, totals, name, image, quantity, minimum, price
 * and type, plus int counts and a checked flag. It can be filled through the ten-argument
 * constructor, or through the no-argument one followed by setters. Neither path covers id, cartId
 * or checked, which have no setters and are assigned directly as public fields. toString prints
 * every field and renames several camelCase fields to snake_case keys such as sum_times and
 * image_src.
 */
package com.jaldezo.yungou.bean;

/**
 * 加入记录详情
 */
public class DetailedInfo {

    /**
     * Neither constructor sets this, so it stays 0 unless assigned directly.
     */
    public int id;
    public int detailedComnum;
    public String nper_id;
    public String sumTimes;
    public String imageSrc;
    public String name;
    public String num;
    //购物车的id
    public String cartId;
    public String minTimes;
    public String unitPrice;
    public String deposerType;
    /**
     * 剩余数量
     */
    public int remainNum;
    /**
     * Defaults to false and has no accessor, so callers read and write it directly.
     */
    public boolean checked;

    public int getDetailedComnum() {
        return detailedComnum;
    }

    public void setDetailedComnum(int detailedComnum) {
        this.detailedComnum = detailedComnum;
    }

    /**
     * Leaves strings null, ints 0 and checked false until the setters or direct assignments run.
     */
    public DetailedInfo() {
    }

    public String getNper_id() {
        return nper_id;
    }

    public void setNper_id(String nper_id) {
        this.nper_id = nper_id;
    }

    public String getSumTimes() {
        return sumTimes;
    }

    public void setSumTimes(String sumTimes) {
        this.sumTimes = sumTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public String getMinTimes() {
        return minTimes;
    }

    public void setMinTimes(String minTimes) {
        this.minTimes = minTimes;
    }

    public String getDeposerType() {
        return deposerType;
    }

    public void setDeposerType(String deposerType) {
        this.deposerType = deposerType;
    }

    /**
     * The eight string parameters come before the two int counts, so passing same-typed strings
     * such as name and imageSrc in swapped order still compiles.
     */
    public DetailedInfo(String nper_id, String sumTimes, String name, String imageSrc,
                        String num, String minTimes, String unitPrice, String deposerType,int detailedComnum, int remainNum) {
        this.nper_id = nper_id;
        this.sumTimes = sumTimes;
        this.name = name;
        this.imageSrc = imageSrc;
        this.num = num;
        this.minTimes = minTimes;
        this.unitPrice = unitPrice;
        this.deposerType = deposerType;
        this.detailedComnum = detailedComnum;
        this.remainNum = remainNum;
    }

    /**
     * cartId and checked are set by neither constructor, so they print as null and false unless
     * assigned.
     */
    @Override
    public String toString() {
        return "DetailedInfo{" +
                "id=" + id +
                ", detailedComnum=" + detailedComnum +
                ", nper_id='" + nper_id + '\'' +
                ", sum_times='" + sumTimes + '\'' +
                ", name='" + name + '\'' +
                ", image_src='" + imageSrc + '\'' +
                ", num='" + num + '\'' +
                ", cart_id='" + cartId + '\'' +
                ", min_times='" + minTimes + '\'' +
                ", unit_price='" + unitPrice + '\'' +
                ", deposer_type='" + deposerType + '\'' +
                ", remain_num=" + remainNum +
                ", isChecked=" + checked +
                '}';
    }
}
