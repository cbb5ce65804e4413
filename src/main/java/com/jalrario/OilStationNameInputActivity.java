/*
 * Lets the user enter a fuel station name or pick one from saved history, and returns the chosen
 * name to the caller under the "name" extra with RESULT_OK. On creation it reads a RefuelInfo from
 * the intent and loads the stored names for that record's IDC through OilStationNameDao into a
 * list. Submitting a non-blank name stores it with the IDC and the refuel creation date, trims the
 * history back to the size limit, and finishes. A confirm dialog can delete every stored name for
 * the IDC.
 */
package com.jalrario;

import android.app.Activity;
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

import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.RefuelInfo;
import com.jalrario.bean.oilmodify.OilStationName;
import com.jalrario.storage.OilStationNameDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

/**
 * 加油站名称输入界面
 */
public class OilStationNameInputActivity extends BaseActivity {

	/**
	 * Comes from the "Refuel" extra, or is an empty RefuelInfo when absent. Its IDC keys every
	 * history read, save and delete, and its creation date becomes the saved name's time.
	 */
	private RefuelInfo refuelInfo;
	// 输入框
	private EditText nameInput;
	// 确定按钮
	private TextView inputButton;
	// 历史记录部分
	private LinearLayout historyLayout;
	// 删除全部历史记录
	private ImageView deleteAllButton;
	// 历史记录列表控件
	private ListView historyListView;
	private BaseListAdapter<OilStationName> historyAdapter;
	// 历史记录数据
	private List<OilStationName> historyList;
	/**
	 * Created in initHistoryList. saveName and the clear dialog use it too, so they depend on that
	 * method having run first.
	 */
	private OilStationNameDao oilStationNameDao;
	// 需要保存的最大历史记录数量
	private int maxHistorySize = 20;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oil_station_name_input);
		// initViews must run before initHistoryList, because it assigns refuelInfo and the history
		// views that initHistoryList reads.
		initViews();
		initHistoryList();
	}

	@Override
	protected void onSNChanged(String currSN) {
	}

	private void initHistoryList() {
		oilStationNameDao = new OilStationNameDao();
		historyList = oilStationNameDao.getNames(refuelInfo.getIDC());
		// With no stored names the whole history section stays hidden, and no adapter or click
		// listener is attached.
		if (historyList.isEmpty()) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);

			historyAdapter = new BaseListAdapter<OilStationName>(
					OilStationNameInputActivity.this, historyList,
					R.layout.item_oil_history) {
				@Override
				public void bindView(CommonViewHolder holder,
						OilStationName item, int position) {
					holder.setText2(R.id.tv_history,
							historyList.get(position).getName());
				}
			};

			historyListView.setAdapter(historyAdapter);
			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Uses the same "name" key and RESULT_OK as saveName, so the caller handles a
					// picked entry and a typed one alike.
					setResult(Activity.RESULT_OK, new Intent().putExtra("name",
							historyList.get(position).getName()));
					finish();
				}
			});
		}
	}

	private void initViews() {
		// 加油站名称编辑框
		nameInput = (EditText) findViewById(R.id.et_oil_text);
		// 确定按钮
		inputButton = (TextView) findViewById(R.id.btn_input);
		// 历史记录部分
		historyLayout = (LinearLayout) findViewById(R.id.ll_history);
		// 删除全部历史记录
		deleteAllButton = (ImageView) findViewById(R.id.iv_delete_all);
		// 历史记录列表控件
		historyListView = (ListView) findViewById(R.id.lv_oil_history);

		inputButton.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);

		refuelInfo = (RefuelInfo) getIntent().getSerializableExtra("Refuel");
		if (refuelInfo == null) {
			refuelInfo = new RefuelInfo();
		}

		((TextView) findViewById(R.id.title1))
				.setText(R.string.oil_modify_title);
	}

	private void submitInput() {
		String name = nameInput.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as blank and shows the
		// toast instead of saving.
		if (ResponseParser.isBlankString(name)) {
			ToastUtil.showToast(mContext, R.string.oil_modify_name_no_input);
		} else {
			saveName();
		}
	}

	/**
	 * 保存加油站名称
	 */
	private void saveName() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the activity finishes.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		String name = nameInput.getText().toString().trim();
		OilStationName _name = new OilStationName();
		_name.setIdc(refuelInfo.getIDC());
		_name.setName(name);
		_name.setTime(refuelInfo.getOil_Createdate());
		oilStationNameDao.saveName(_name);
		// 查询该IDC对应的所有历史记录
		historyList = oilStationNameDao.getNames(_name.getIdc());
		// 判断是否已经达到历史记录的最大数量
		if (historyList.size() > maxHistorySize) {
			// 删除数据库表中最旧的一条记录
			OilStationName discardingName = historyList.get(historyList.size() - 1);
			// At most one row is removed per save. With the limit of 20, a save that brings the
			// count to 21 deletes index 20, the last element getNames returned, and leaves 20.
			oilStationNameDao.deleteName(discardingName);
			// 清除原历史记录数据，重新刷新列表时，会重新从表中查询
			historyList.clear();
			historyList = null;
		}
		// 返回用户输入的名称
		setResult(Activity.RESULT_OK, new Intent().putExtra("name", name));
		finish();
	}

	public void showClearHistoryDialog() {
		JalraRioDialog deleteDialog = new JalraRioDialog(this);
		deleteDialog.setMessage(R.string.oil_modify_clear_history);
		deleteDialog.setTitle(R.string.delete_title);
		deleteDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes every stored name for the current IDC, then hides the section.
						// The adapter's list is not rebuilt.
						oilStationNameDao.deleteNamesByIdc(refuelInfo.getIDC());
						historyLayout.setVisibility(View.GONE);
					}
				});
		deleteDialog.setNegativeButton(R.string.cancel, null);
		deleteDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. Only the confirm and delete-all ids are handled
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_input:
			submitInput();
			break;
		case R.id.iv_delete_all:
			// 弹出对话框
			showClearHistoryDialog();
			break;
		default:
			break;
		}
	}
}
