/*
 * Shows a list of winning records, filled with ten generated sample entries, and opens a detail
 * screen for the tapped entry. The root view, list and adapter are built only on the first
 * onCreateView call and reused afterwards. Tapping a row takes the record at that position from
 * the same list that backs the adapter and passes it to the detail activity as a Serializable
 * extra.
 */
package com.jaldezo.yungou.ui.fragment.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.ui.WinningRecordActivity;
import com.jaldezo.yungou.ui.adapter.WinningRecordAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录
 */
public class WinningRecordsFragment extends BaseTitleFragment {
    private ListView listView;
    private View rootView;
    List<WinningRecord> records = new ArrayList<>();
    WinningRecord selectedRecord;
    private WinningRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView survives view recreation, so the sample data is added only once and the list
        // does not grow on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.other_win_fragment, container, false);
            // init must run after inflation because it looks up the list inside rootView, and
            // before setAdapter because it assigns listView.
            init();
            // 示例数据
            for (int i = 0; i < 10; i++) {

                WinningRecord record = new WinningRecord();
                record.commodityname = "商品名"+i;
                records.add(record);
            }
            adapter = new WinningRecordAdapter(records,getActivity(), callback);

            listView.setAdapter(adapter);
        }

        // A view can have only one parent, so the cached view is detached from any earlier
        // container before being returned for re-adding.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void init() {
        // The layout element must be a MyListView or this cast throws ClassCastException.
        listView = (MyListView) rootView.findViewById(R.id.mlv_winning_record);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into records, the same list the
                // adapter shows.
                selectedRecord = records.get(position);
                Intent intent = new Intent(getActivity(), WinningRecordActivity.class);
                Bundle bundle = new Bundle();
                // The record is stored under the key "winningdetail"; the reading side must use
                // the same key.
                bundle.putSerializable("winningdetail", selectedRecord);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
