/*
 * Shows three alarm entries built in buildAlarmList, each row with the alarm name and a count
 * badge, and opens AlarmDetailsActivity for the tapped row. The list comes only from that method.
 * The adapter holds the list, and the click handler reads rows back from the adapter by position.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.AlarmListData;

import java.util.ArrayList;
import java.util.List;

/**
 * description:车辆报警列表
 */

    public class AlarmListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.list_alarm)
    ListView alarmListView;
    @BindView(R.id.tv_no_data)
    TextView noDataView;
    private BaseListAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_list);
        setupListView();
    }

    private void setupListView() {
        title.setText(getString(R.string.status_warming));
        //模拟车辆报警数据
        final List<AlarmListData> list = buildAlarmList();
        adapter = new BaseListAdapter<AlarmListData>(this, list, R.layout.item_alarm_list) {
            @Override
            public void bindView(CommonViewHolder holder, AlarmListData obj, int position)
            {
                holder.setText2(R.id.tv_name, obj.getName());
                // The badge turns red only when noRead is 1, otherwise gray; with the built data
                // only the second entry, count 20, gets a red badge.
                holder.setBackgroundResource2(R.id.tv_count, obj.getNoRead() == 1 ? R.drawable.shape_red_bg_corner : R.drawable.shape_gray_bg_corner);
                holder.setText2(R.id.tv_count, String.valueOf(obj.getAllCount()));

            }
        };
        alarmListView.setAdapter(adapter);
        // The ListView shows noDataView only while the adapter reports no rows.
        alarmListView.setEmptyView(noDataView);
        alarmListView.setOnItemClickListener(this);
    }

    /**
     * Each entry sets name, total count, on/off flag, unread flag and type; only name and isOpen
     * travel on to the details screen.
     */
    private List<AlarmListData> buildAlarmList() {
        List<AlarmListData> list = new ArrayList<>();
        AlarmListData data1 = new AlarmListData();
        data1.setName("行车中车门未关");
        data1.setAllCount(10);
        data1.setIsOpen(1);
        data1.setNoRead(0);
        data1.setType(1);
        list.add(data1);
        AlarmListData data2 = new AlarmListData();
        data2.setName("行车中主驾安全带未系");
        data2.setAllCount(20);
        data2.setIsOpen(1);
        data2.setNoRead(1);
        data2.setType(2);
        list.add(data2);
        AlarmListData data3 = new AlarmListData();
        data3.setName("空挡滑行");
        data3.setAllCount(0);
        data3.setIsOpen(0);
        data3.setNoRead(0);
        data3.setType(3);
        list.add(data3);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       AlarmListData data = (AlarmListData) adapter.getItem(position);
        // Example: tapping row 0 sends isOpen 1 and the first name, so the details toggle opens
        // checked; row 2 sends isOpen 0 and opens unchecked.
        if (data != null) {
            Intent intent = new Intent(this, AlarmDetailsActivity.class);
            intent.putExtra("isOpen", data.getIsOpen());
            intent.putExtra("name",data.getName());
            startActivity(intent);
        }
    }
}
