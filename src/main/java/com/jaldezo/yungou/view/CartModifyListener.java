/*
 * Receives a cart item's new count together with that item's list position.
 */
package com.jaldezo.yungou.view;

/**
 * 购物车中修改商品的listener
 *
 */
public interface CartModifyListener {
	void onNumChanged(int num, int position);
}
