/*
 * Lists the user's saved cars with their violation totals, and lets the user add a car, edit one,
 * or open its results. refreshTask reloads two data sets from UserDao: one summary map per car,
 * and per-car detail lists keyed by plate. The list adapter joins the two by plate when drawing
 * rows. Adding a car goes through a two-choice menu dialog and, for the second choice, a plate
 * picker built from stored users' registrations; both paths end in ViolationEditActivity. Row taps
 * open ViolationResultActivity with the matching detail records.
 */
package com.velnevio.query;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.db.dao.UserDao;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ViolationMainActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One map per saved car, read through the keys "carno", "currentCityName", "timeStamp",
	 * "apikey" and "needCap"; refreshTask replaces the whole list rather than editing it in place.
	 */
	private ArrayList<HashMap<String, String>> violationList = new ArrayList<HashMap<String, String>>();
	/**
	 * Each element maps a plate to that car's violation records, each record holding "point" and
	 * "money" as integer strings; entries are matched to violationList by plate, not by index.
	 */
	private ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> violationDetails = new ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>(); // 违章详情
	private ProgressDialog progressDialog = null;
	private HttpRequestTask networkClient = null;// 网络请求实例
	private Handler handler = new Handler();

	private LinearLayout footerView;
	private LinearLayout emptyView;
	private ListView listView;
	private ImageButton backButton;
	private Button addOtherButton;
	private ViolationListAdapter adapter;
	/**
	 * Plates offered by the plate picker; rebuilt each time the second menu item is chosen, then
	 * read by CarNumAdapter and the pick handler.
	 */
	private List<String> carNums;

	/**
	 * Order matters: the dialog handler treats index 0 as adding a car by hand and any other index
	 * as picking from stored devices.
	 */
	private String[] menuItems = new String[] { "添加车辆", "从登录设备添加车辆" };

	/**
	 * Reloads both data sets and redraws the list. The handler is created with the activity on the
	 * main thread, so the adapter is notified from the UI thread. Posted on creation and again on
	 * each restart so changes made in other screens show on return.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			violationList = UserDao.getInstance(ViolationMainActivity.this).getViolationList();
			violationDetails = UserDao.getInstance(ViolationMainActivity.this)
					.getViolationResults();
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Opens the edit screen with one int extra under key and the plate under "carNum" (null gives
	 * a blank form), using request code 0.
	 */
	private void startEditActivity(final String key, final int value,
			final String data) {
		final Intent intent = new Intent(ViolationMainActivity.this,
				ViolationEditActivity.class);
		intent.putExtra(key, value);
		intent.putExtra("carNum", data);
		startActivityForResult(intent, 0);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.violation_title_back);
		listView = (ListView) findViewById(R.id.violation_lv);
		final LayoutInflater infalter = LayoutInflater.from(this);
		// The footer sits after the last car row and takes a list position, which onItemClick
		// filters out; its add button handles taps through its own listener.
		footerView = (LinearLayout) infalter.inflate(
				R.layout.violation_add, null);
		footerView.findViewById(R.id.violation_add).setOnClickListener(this);
		listView.addFooterView(footerView);
		adapter = new ViolationListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.violation_emptyview);
		addOtherButton = (Button) findViewById(R.id.violation_add_other);
		addOtherButton.setOnClickListener(this);
		/*点击广告打开链接*/
		findViewById(R.id.imv_adv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(ViolationConfig.ADV_URL);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
		TextView advTv = ((TextView)findViewById(R.id.tv_adv));
		advTv.setMovementMethod(LinkMovementMethod.getInstance());
		// The empty view takes the list's place when the adapter has no car rows; its add-other
		// button opens the same add dialog as the footer.
		listView.setEmptyView(emptyView);
		// Posting rather than calling directly runs the first load only after the views and
		// adapter above are set up.
		handler.post(refreshTask);
	}

	private void showAddCarDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(new MenuAdapter(), 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Compares by text against the first entry, so item 0 opens a blank edit
						// form with action_type 1.
						if (menuItems[which].equals(menuItems[0])) {
							dialog.dismiss();
							startEditActivity(
									"action_type",
									1, null);
						} else {
							
								// Builds plates from every stored user whose idc finds a
								// registration; users without one are skipped, so three users with
								// two registrations give two plates.
								final List<UserInfo> userInfos = UserInfoDao
										.getInstance(ViolationMainActivity.this)
										.getAllUsers();
								if (userInfos != null && userInfos.size() > 0) {
									carNums = new ArrayList<String>();
									RegisterInfo registInfo;
									for (UserInfo userInfo : userInfos) {
										registInfo = RegisterDao
												.getInstance(ViolationMainActivity.this).findByIdc(
														userInfo.idc);
										if (registInfo != null) {
											carNums.add(registInfo.carNum);
										}
									}
									// When no plate is found the toast shows and the menu dialog
									// stays open, because the return comes before any dismiss.
									if (carNums.isEmpty()) {
										ToastUtil.showToast(ViolationMainActivity.this,
												"没有可供选择的车牌号");
										return;
									}
									// The picker is shown before the menu is dismissed, so the
									// menu closes only once the plate list exists.
									runOnUiThread(new Runnable() {
										public void run() {
											showCarNumDialog();
											dialog.dismiss();
										}
									});
								} else {
									ToastUtil.showToast(ViolationMainActivity.this,
											"没有可供选择的车牌号");
								}
							}
						}
				});
		builder.show();
	}

	/**
	 * Shows carNums as a single-choice list with the first entry preselected; it depends on
	 * showAddCarDialog having filled carNums just before.
	 */
	protected void showCarNumDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(new CarNumAdapter(), 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int position) {
						if (carNums != null && carNums.size() > 0) {
							handler.sendEmptyMessage(1);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The tapped position indexes carNums directly, so the list must
								// stay unchanged between showing the dialog and the tap.
								startEditActivity(
										"action_type",
										1,
										carNums.get(position));
								dialog.dismiss();
							}
						});

					}
				});
		builder.show();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.violation_title_back:
			finish();
			break;
		case R.id.violation_add://弹出选车对话框
			showAddCarDialog();
			break;
		// The empty-view button leads to the same menu as the footer button.
		case R.id.violation_add_other:
			showAddCarDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreateView(final Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.violation_main);
		initViews();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (position >= violationList.size()) {
			return; // the footer: only its add button answers
		}
		final Intent intent = new Intent(ViolationMainActivity.this,
				ViolationResultActivity.class);
		final HashMap<String, String> violation = violationList.get(position);
		final String carnum = violation.get("carno");

		final String currentCityName = violation.get("currentCityName");
		final String apikey = violation.get("apikey");
		final String needCap = violation.get("needCap");

		// Stays null when no detail entry matches the plate, and is then passed on as a null
		// extra.
		ArrayList<HashMap<String, String>> oneCarResultInfo = null;
		if (violationDetails != null) {
			for (final HashMap<String, ArrayList<HashMap<String, String>>> carViolationResult : violationDetails) {
				/*
				 * 一个车辆的违章信息，多个就会有多个违章结果信息
				 */
				Set<String> keySet = carViolationResult.keySet();
				// Each matching key overwrites the earlier value, so across all detail entries the
				// last match for this plate is the one sent.
				for (final String key : keySet) {
					/*
					 * 找到某个车辆的详细违章信息
					 */
					oneCarResultInfo = carnum.equals(key) ? carViolationResult
							.get(key) : oneCarResultInfo;
				}
			}
		}

		intent.putExtra("currentCityName", currentCityName);
		intent.putExtra("oneCarResultInfo", oneCarResultInfo);
		intent.putExtra("apikey", apikey);
		intent.putExtra("needCap", needCap);
		intent.putExtra("carNum", carnum);
		intent.putExtra("action_type", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.act_anim_translate_in, R.anim.act_anim_translate_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity returns from a stopped state, such as after the edit or
		// result screens, so the list is reloaded from storage.
		handler.post(refreshTask);
	}

	/**
	 * Draws one row per saved car; the ListView adds the footer, and it is not counted here.
	 */
	private class ViolationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return violationList != null ? violationList.size() : 0;
		}

		@Override
		public Object getItem(final int position) {
			return violationList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			final HashMap<String, String> violation = violationList
					.get(position);
			final String carnum = violation.get("carno");

			ViolationViewHolder holder = null;
			if (view == null) {
				view = View
						.inflate(ViolationMainActivity.this,
								R.layout.violation_mainlist_item, null);
				holder = new ViolationViewHolder();
				holder.editButton = (ImageView) view
						.findViewById(R.id.violation_edit);
				holder.carNumText = (TextView) view.findViewById(R.id.car_num);
				holder.countText = (TextView) view.findViewById(R.id.count);
				holder.moneyText = (TextView) view.findViewById(R.id.money);
				holder.pointText = (TextView) view.findViewById(R.id.point);
				holder.timeText = (TextView) view.findViewById(R.id.time);
				holder.cityText = (TextView) view.findViewById(R.id.city);
				view.setTag(holder);
			} else {
				holder = (ViolationViewHolder) view.getTag();
			}
			// The plate is kept on the edit button's tag and read back at click time, so a
			// recycled row opens the car it currently shows.
			holder.editButton.setTag(carnum);
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Intent intent = new Intent(
							ViolationMainActivity.this,
							ViolationEditActivity.class);
					// action_type 4 together with this plate's stored query parameters opens the
					// edit screen on an existing car; the screen is started without a result
					// request.
					intent.putExtra("action_type",
							4);
					final String carNum = (String) v.getTag();
					intent.putExtra("params",
							UserDao.getInstance(
									ViolationMainActivity.this)
									.getViolationParams(carNum));
					startActivity(intent);
				}
			});

			holder.cityText.setText(String.valueOf("("
					+ violation.get("currentCityName") + ")"));
			holder.carNumText.setText(carnum);

			long time = 0L;
			// timeStamp must hold a decimal long; a missing or non-numeric value makes parseLong
			// throw while the row is drawn.
			time = Long.parseLong(violation.get("timeStamp"));
			holder.timeText.setText(ResponseParser.formatTime(time));

			// Zeros are set first so a recycled row never keeps another car's totals when no
			// detail entry matches.
			holder.pointText.setText(String.valueOf(0));
			holder.moneyText.setText(String.valueOf(0));
			holder.countText.setText(String.valueOf(0));

			// 只统计第一个匹配该车牌的违章结果
			if (violationDetails != null) {
			outer:
			for (final HashMap<String, ArrayList<HashMap<String, String>>> detail : violationDetails) {
				final Set<String> keySet = detail.keySet();
				for (final String key : keySet) {
					if (carnum.equals(key)) {
						final ArrayList<HashMap<String, String>> oneDetail = detail
								.get(key);
						holder.countText.setText(String.valueOf(oneDetail
								.size()));
						int point = 0;
						int money = 0;
						// Sums every record of the matched car. For example, two records with
						// points "3" and "6" and money "200" and "50" show count 2, points 9 and
						// money 250. Each value must parse as an int.
						for (final HashMap<String, String> info : oneDetail) {
							point += Integer.parseInt(info.get("point"));
							money += Integer.parseInt(info.get("money"));
						}
						holder.pointText.setText(String.valueOf(point));
						holder.moneyText.setText(String.valueOf(money));
						break outer;
					}
				}
			}
			}

			return view;
		}

	}

	/**
	 * Supplies the two menuItems strings to the add-car dialog, reusing recycled item views.
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.length;
		}

		@Override
		public Object getItem(final int position) {
			return menuItems[position];
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				view = View.inflate(ViolationMainActivity.this,
						R.layout.violation_select_item_large, null);
			}
			final TextView nameText = (TextView) view
					.findViewById(R.id.violation_select_item);
			nameText.setText(menuItems[position]);
			return view;
		}
	}

	/**
	 * Lists carNums for the plate picker; getItem returns null, so the pick handler works from the
	 * position instead.
	 */
	private class CarNumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return carNums != null ? carNums.size() : 0;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				view = View.inflate(ViolationMainActivity.this,
						R.layout.violation_select_item_large, null);
			}
			final TextView nameText = (TextView) view
					.findViewById(R.id.violation_select_item);
			nameText.setText(carNums.get(position));
			return view;
		}
	}

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById.
	 */
	class ViolationViewHolder {
		TextView carNumText;
		TextView cityText;
		TextView timeText;
		TextView countText;
		TextView moneyText;
		TextView pointText;
		ImageView editButton;
	}
}
