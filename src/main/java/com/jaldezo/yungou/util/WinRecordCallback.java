package com.jaldezo.yungou.util;

import com.jaldezo.yungou.bean.WinningRecord;

import java.util.List;

/**
 * Callback for WinRecordLoader: a parsed page (empty when there are no more), or a message when the request fails.
 */
public interface WinRecordCallback {

    /**
     * Receives an empty list when the server has no more records.
     */
    public void onRecordsLoaded(List<WinningRecord> list);

    public void showMessage(String message);

}
