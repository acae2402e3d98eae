/*
 * Kinds of middle title view that setTitleViewType can create; BUTTON creates none.
 */
package com.jaldezo.yungou.ui.base;

public enum TitleViewType {
    TEXTVIEW, IMAGEVIEW, BUTTON
}
