/*
 * Serializable summary holding a string builder, an int count and a money string.
 */
package com.jaldezo.yungou.bean;

import java.io.Serializable;

public class CartSummary   implements Serializable {
    public StringBuilder str;//购物车的字符串集合
    public int number;//购物车的总商品种量
    public String money;//购物车的总商品价值
}
