/*
 * Lets the user type a fuel-station address or pick one from stored history, and returns it to the
 * caller as the "address" extra with RESULT_OK. History is kept in OilStationAddressDao per IDC
 * value of the RefuelInfo passed as "Refuel". setupHistory lists the stored entries and hides the
 * history section when there are none. A typed address is saved before returning, and the clear
 * button asks for confirmation before deleting every entry for that IDC.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.RefuelInfo;
import com.jalrario.bean.oilmodify.OilStationAddress;
import com.jalrario.storage.OilStationAddressDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

/**
 * 加油站地址输入页面
 */
public class OilStationAddressInputActivity extends BaseActivity {

    private LinearLayout historyLayout;
    private ListView historyList;
    private BaseListAdapter<OilStationAddress> historyAdapter;
    private TextView confirmButton;
    private ImageView deleteAllButton;
    private EditText addressInput;
    private List<OilStationAddress> historyItems;
    private OilStationAddressDao addressDb;
    private RefuelInfo refuelInfo;
    /**
     * Once a save pushes the count for one IDC above this number, saveAddress deletes one entry.
     */
    private int maxHistory = 20;

    private void initViews() {
        addressInput = (EditText) findViewById(R.id.et_oil_text);
        confirmButton = (TextView) findViewById(R.id.btn_input);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        deleteAllButton = (ImageView) findViewById(R.id.iv_delete_all);
        historyList = (ListView) findViewById(R.id.lv_oil_history);

        confirmButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

        // A missing extra is replaced by an empty RefuelInfo, whose getIDC value then keys the
        // history.
        refuelInfo = (RefuelInfo) getIntent().getSerializableExtra("Refuel");
        if (refuelInfo == null) {
            refuelInfo = new RefuelInfo();
        }
        ((TextView) findViewById(R.id.title1)).setText(R.string.oil_modify_title);
    }

    private void setupHistory() {
        addressDb = new OilStationAddressDao();
        // The adapter and the click handling are built only when entries exist; otherwise the
        // section stays hidden.
        historyItems = addressDb.getAddresses(refuelInfo.getIDC());
        if (historyItems.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new BaseListAdapter<OilStationAddress>(this, historyItems, R.layout.item_oil_history) {
                @Override
                public void bindView(CommonViewHolder holder, OilStationAddress item, int position) {
                    holder. setText2(R.id.tv_history, historyItems.get(position).getAddress());
                }
            };
            historyList.setAdapter(historyAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping an entry returns its address at once, without saving it again.
                    setResult(RESULT_OK, new Intent().putExtra("address", historyItems.get(position).getAddress()));
                    finish();
                }
            });
        }
    }

    private void confirmInput() {
        // Blank input is refused with a toast, and the screen stays open.
        if (!ResponseParser.isBlankString(addressInput.getText().toString().trim())) {
            saveAddress();
        } else {
            ToastUtil.showToast(mContext, R.string.oil_modify_no_address_input);
        }
    }

    private void saveAddress() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String address = addressInput.getText().toString().trim();
        OilStationAddress item = new OilStationAddress();
        item.setIdc(refuelInfo.getIDC());
        item.setAddress(address);
        // Each entry takes the refuel record's creation date as its time.
        item.setTime(refuelInfo.getOil_Createdate());
        addressDb.saveAddress(item);

        historyItems = addressDb.getAddresses(item.getIdc());
        // Only one entry is removed per save: the last one in the list that getAddresses returns.
        // With 21 entries one is deleted, leaving 20.
        if (historyItems.size() > maxHistory) {
            addressDb.deleteAddress(historyItems.get(historyItems.size() - 1));
            historyItems.clear();
            historyItems = null;
        }


        setResult(RESULT_OK, new Intent().putExtra("address", address));
        finish();
    }

    public void confirmClearHistory() {
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setMessage(R.string.oil_modify_clear_history);
        dialog.setTitle(R.string.delete_title);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the stored entries for this IDC and hides the section; historyItems and
                // the adapter keep their old contents.
                addressDb.deleteAddressesByIdc(refuelInfo.getIDC());
                historyLayout.setVisibility(View.GONE);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_input://确定按钮
                confirmInput();
                break;
            case R.id.iv_delete_all://删除所有按钮
                confirmClearHistory();
                break;
        }
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_station_address_input);
        initViews();
        setupHistory();
    }
}
