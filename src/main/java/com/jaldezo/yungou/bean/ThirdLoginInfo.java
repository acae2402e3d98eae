/*
 * Serializable record of a third-party login: nickname, avatar URL, union id and type, each a
 * public string with a getter and setter.
 */
package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * qq与社交账户登录信息
 */
public class ThirdLoginInfo implements Serializable {

    /**
     * Setter parameters are lower-cased, so they do not shadow these capitalized fields and the
     * assignments reach the fields without this.
     */
    public String NickName;
    public String HeadUrl;
    public String Unionid;
    public String type;


    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public String getUnionid() {
        return Unionid;
    }

    public void setUnionid(String unionid) {
        Unionid = unionid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
