/*
 * Enumerates three item states, in ordinal order IS, ANNOUNCED, WHOLE.
 */
package com.jaldezo.yungou.mode;

//IS是进行中 ANNOUNCED是即将揭晓，WHOLE是全部
public enum  ItemStatus {

   IS,
    ANNOUNCED,
    WHOLE
}
