/*
 * Shows one group of service modules in a draggable grid, titled from the launching intent, and
 * hands each tap to the main screen by broadcast. onCreateView reads the config list from the
 * "MenuService" extra. When that list is missing it shows an error toast and stops, so no views
 * are set up and no receiver is registered. Dragging an item saves the adapter's current order
 * through AppChildConfigDao, but only when a user was loaded at creation. A receiver for
 * MainActivity.refreshMainPageAction closes the screen once no user is logged in, or otherwise
 * reloads the group from storage. onDestroy unregisters that receiver.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.adapter.AppGridAdapter;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.DragGridView;

import java.util.List;

public class ServiceMenuActivity extends BaseActivity {

	private DragGridView gridView;
	private AppGridAdapter adapter;
	private List<AppChildConfig> indexPageConfigList;
	private SoftRegisterInfo user;
	private BroadcastReceiver receiver;
	private String titleName;
	private TextView mTextV_title2;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_menu);
		user = SoftUserManager.getInstance(JalraRioApp.getInstance())
				.getSoftInfo();
		indexPageConfigList = (List<AppChildConfig>) getIntent().getExtras()
				.getSerializable("MenuService");
		titleName = getIntent().getExtras().getString("titleName");
		if (indexPageConfigList == null) {
			ToastUtil.showToast(ServiceMenuActivity.this,
					getString(R.string.date_error));
			// Returning here leaves receiver null, which is why onDestroy unregisters only when it
			// is set.
			return;
		}
		initViews();
		registerMenuReceiver();
	}

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void initViews() {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		mTextV_title2 = (TextView) findViewById(R.id.title2);
		mTextV_title2.setText(titleName);
		gridView = (DragGridView) findViewById(R.id.gridview);
		adapter = new AppGridAdapter(this);

		gridView.setAdapter(adapter);
		adapter.setConfigs(indexPageConfigList);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter's list rather than from indexPageConfigList,
				// so it matches the order shown after any drag.
				AppChildConfig childConfig = adapter.getConfigs().get(position);
				try {
					SoftUserManager mSoftUserManager = SoftUserManager
							.getInstance(JalraRioApp.getInstance());
					mSoftUserManager.getSoftInfo();
					getCurrentUserInfo("");
					// The main screen opens the module, as it does for the more-modules page.
					sendBroadcast(new Intent(MainMoreMoudleActivity.OPEN_ACTIVITY_ACTION)
							.putExtra(MainMoreMoudleActivity.DATA_KEY, (android.os.Parcelable) childConfig));

				} catch (Exception e) {
					// Any exception from the user lookup or the broadcast is caught here and shown
					// as a toast, so it does not end the activity.
					ToastUtil.showToast(mContext,
							getString(R.string.main_page_flag_error));
					e.printStackTrace();
				}

			}
		});

		gridView.setOnMoveFinishListener(new DragGridView.OnMoveFinishListener() {
			@Override
			public void onMoveFinish() {
				// user is the one read in onCreateView. When it was null, a drag changes only the
				// on-screen order and nothing is saved.
				if (user != null) {
					List<AppChildConfig> configs = adapter.getConfigs();
					AppChildConfigDao dao = new AppChildConfigDao();
					dao.saveChildConfigs(configs);
				}
			}
		});

	}

	private void registerMenuReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (MainActivity.refreshMainPageAction
						.equals(intent.getAction())) {
					SoftUserManager manager = SoftUserManager
							.getInstance(JalraRioApp.getInstance());
					SoftRegisterInfo loginedUser = manager.getSoftInfo();

					// A null logged-in user closes the screen. Otherwise the group is reloaded
					// only when the current list is non-empty, because the query is keyed on the
					// user id and parent id of its first item.
					if (loginedUser == null) {
						finish();
					} else if (!indexPageConfigList.isEmpty()) {
						// 更新UI
						AppChildConfigDao appChildConfigDao = new AppChildConfigDao();
						indexPageConfigList = appChildConfigDao
								.getChildConfigsByPid(
										indexPageConfigList.get(0).getUserId(),
										indexPageConfigList.get(0).getpId());
						adapter.setConfigs(indexPageConfigList);
					}
				}

			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainActivity.refreshMainPageAction);
		registerReceiver(receiver, filter);
	}

}
