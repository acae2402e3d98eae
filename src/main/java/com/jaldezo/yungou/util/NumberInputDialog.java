/*
 * Callback that receives a text result as a String.
 */
package com.jaldezo.yungou.util;

public interface NumberInputDialog {

    public void onTextResult(String result);

}
