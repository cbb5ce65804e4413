/*
 * Lets the user pick a power-on duration from the power_supply_duration string array, marking the
 * value received under KEY_DATA. The tapped value goes back to the caller under the same key with
 * RESULT_OK, and the screen closes. selectedValue is the state that both the row binding and the
 * click handler read.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;

import java.util.Arrays;
import java.util.List;

public class AirPurgePowerSupplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.lv)
    ListView listView;

    private List<String> durations;
    private BaseListAdapter<String> adapter;

    private String selectedValue;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_purge_power_supply);
        // Read before the list is built, so the first row binding already knows which duration to
        // mark.
        loadSelectedValue();
        setupListView();
    }

    private void loadSelectedValue() {
        selectedValue = getIntent().getStringExtra("KEY_DATA");
    }

    private void setupListView() {
        title.setText(R.string.power_on_time);

        durations = Arrays.asList(getResources().getStringArray(R.array.power_supply_duration));
        adapter = new BaseListAdapter<String>(this, durations, R.layout.item_power_supply) {
            @Override
            public void bindView(CommonViewHolder holder, String obj, int position) {
                holder.setText2(R.id.tv_name, durations.get(position));
                // TextUtils.equals accepts null, so with no KEY_DATA extra every check mark stays
                // hidden; only an exact string match shows one.
                holder.getView(R.id.imv_select).setVisibility(TextUtils.equals(durations.get(position), selectedValue) ? View.VISIBLE : View.GONE);
            }
        };
        View footerView = View.inflate(this, R.layout.view_power_supply_footer, null);
        // The footer is attached before setAdapter so it sits below the last duration; its
        // position equals durations.size(), which the click handler filters out.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer row has no duration behind it
        if (position >= durations.size()) {
            return;
        }
        selectedValue = durations.get(position);
        setResult(RESULT_OK, new Intent().putExtra("KEY_DATA", selectedValue));
        finish();
    }
}
