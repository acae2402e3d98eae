/*
 * Callback contract for consuming data delivered through an Android Intent.
 */
package com.jaldezo.yungou.mode;

import android.content.Intent;

public interface IntentHandler {

    /**从外部通过Intent传递过来的数据 此方法就会收到这些信息*/
    void handleIntent(Intent intent);
}
