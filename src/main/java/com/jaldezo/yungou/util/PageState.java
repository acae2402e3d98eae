/*
 * Tracks clicks in pairs. isDoubleClick returns true when a second call comes within 2000 ms of
 * the first, then starts a new pair. reset forgets a pending first click.
 */
package com.jaldezo.yungou.util;

/**
 * 防止重复点击，用此类统一管理 
 */
public class PageState {
	
	private int count = 0;
	private long lastClickTime = 0;

	public boolean isDoubleClick(){
		long currentTime = System.currentTimeMillis();  
		if (count < 1) {
			count = 1;
			lastClickTime = System.currentTimeMillis();
		} else { 
			if(currentTime - lastClickTime > 2000){
				count = 1;
				lastClickTime = currentTime;
			} else {
				count = 0;
				lastClickTime = currentTime;
				return true;
			}
		}
		return false;
	}
	
	public void reset(){
		count = 0;
	}
}
