/*
 * Shows a device's air-quality readings as a current value and a draggable line chart. On creation
 * it reads the user from the launching intent and builds a title bar with a refresh action. It
 * then creates the loading dialog and, when a user is present, requests the readings, and sets up
 * the chart axes and threshold lines. A successful response passes its list to showAirData, which
 * copies it into airBeans. The x-axis formatter reads its labels from that same list by index, so
 * the list and the chart entries must stay in step. Cancelling the loading dialog cancels the
 * request through its tag.
 */
package com.jalrario;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrario.bean.AirBean;
import com.jalrario.bean.AirBeanDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirQualityUpgradeActivity extends BaseActivity implements LoadingDialog.CancelListener {

	/**
	 * Used as the RequestManager2 request tag, so dialogCancleListener can cancel the requests
	 * started from this screen.
	 */
	private static final String TAG = AirQualityUpgradeActivity.class.getSimpleName();

	@BindView(R.id.tv_current_value)
	TextView 	 currentValue;
	@BindView(R.id.lineChart)
	LineChart    mChart;

	private LoadingDialog       loadingDialog;
	private UserInfo			user;
	/**
	 * Holds the last readings shown; AirTimeFormatter indexes into it to label the x axis, so it
	 * is replaced only together with the chart data.
	 */
	private List<AirBean>		airBeans = new ArrayList<AirBean>();

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_air_quality_upgrade);
		// The user must be read before initView, because initLoadingDialog starts a request only
		// when user is set.
		loadUser();
		initView();
	}

	private void initTitle() {
		// The title falls back to the air_quality string when the extra is missing or empty.
		String title_name = getIntent().getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(title_name)) {
			title.setText(R.string.air_quality);
		} else {
			title.setText(title_name);
		}

		if (imageRight != null) {
			imageRight.setVisibility(View.GONE);
		}

		if (msgLayout != null) {
			// 右侧添加刷新
			TextView refreshText = (TextView) View.inflate(this, R.layout.view_title_right_text, null);
			refreshText.setText(R.string.refresh);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			msgLayout.addView(refreshText, params);

			// The listener is set on the whole msgLayout, so a tap anywhere in it reloads, not
			// only on the refresh text.
			msgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 刷新空气质量数据
					loadAirData();
				}
			});
		}
	}

	private void showAirData(List<AirBean> airBeanList) {
		// A null list returns before anything changes; the only caller passes a non-empty list.
		if (airBeanList == null) {
			return;
		}

		this.airBeans.clear();
		this.airBeans.addAll(airBeanList);

		// 顶部显示数据
		if (!this.airBeans.isEmpty() && this.airBeans.get(0) != null) {
			// The header shows the first reading of the list, formatted into the current_air
			// string.
			this.currentValue.setText(String.format(getString(R.string.current_air), this.airBeans.get(0).getAirQuality()));
		}

		// 图表显示数据
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		int size = airBeanList.size();
		for (int i = 0; i < size; i++) {
			try {
				// Each entry's x is its list index i, not a running count, so a reading that fails
				// to parse is skipped without shifting later points, and the x-axis labels still
				// match airBeans at the same index.
				yVals.add(new Entry(i, Float.parseFloat(airBeanList.get(i).getAirQuality())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// create a dataset
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setDrawIcons(false);
		set1.enableDashedLine(10f, 0f, 0f);
		set1.enableDashedHighlightLine(10f, 0f, 0f);
		// The line itself is transparent, so only the circles, the fill beneath and the value
		// labels show.
		set1.setColor(Color.TRANSPARENT);
		set1.setCircleColor(ContextCompat.getColor(this, R.color.yellow_four));
		set1.setLineWidth(1f);
		set1.setCircleRadius(3f);
		set1.setDrawCircleHole(false);
		set1.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Value labels drop the fraction by casting, e.g. 57.9 is shown as "57".
				return String.valueOf((int) value);
			}
		});
		set1.setValueTextSize(9f);
		set1.setValueTextColor(Color.WHITE);
		set1.setDrawFilled(true);
		set1.setHighlightEnabled(false);

		// 根据不同版本加载对应配色
		if (Utils.getSDKInt() >= 18) {
			// On API 18 and above the area is filled with a drawable; older versions get a plain
			// fill color.
			set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.shape_yellow_six_bg));
		} else {
			set1.setFillColor(ContextCompat.getColor(this, R.color.yellow_six));
		}

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1);
		LineData data = new LineData(dataSets);
		mChart.setData(data);

		// 缩放图表
		Matrix matrix = new Matrix();
		// The horizontal scale is the number of readings divided by seven, so about seven points
		// fit the width and the rest are reached by dragging; 14 readings give a scale of 2.0.
		matrix.postScale((float)(size / 7.0), 1f);
		mChart.getViewPortHandler().refresh(matrix, mChart, false);

		mChart.animateX(800);
	}

	private void loadUser() {
		Serializable obj = getIntent().getSerializableExtra("CURRENT_USER");
		// The user stays null when the extra is missing or of another type, which skips the
		// automatic load; a refresh tap while online then shows the bind-device toast.
		if (obj != null && obj instanceof UserInfo) {
			this.user = (UserInfo) obj;
		}
	}

	private void initView() {
		initTitle();

		// 初始化加载对话框
		initLoadingDialog();

		setupChart();
	}

	private class AirTimeFormatter implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// The axis value is cast to an int and used as an index into airBeans, so this relies
			// on the entries having x values 0 to n-1 that match that list.
			return airBeans.get((int) value).getDeviceTime();
		}
	}

	private void setupChart() {
		mChart.setDrawGridBackground(false);

		// no description text
		mChart.getDescription().setEnabled(false);

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable dragging
		mChart.setDragEnabled(true);

		// 设置是否可缩放
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(false);

		// An empty LineData is set until readings arrive.
		mChart.setData(new LineData());

		XAxis xl = mChart.getXAxis();// 获取x轴
		xl.setGridColor(Color.WHITE);
		// 设置竖线为虚线样式
		xl.setGridDashedLine(new DashPathEffect(new float[] { 5, CommonUtil.getDashInterval(this) }, 0));
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴显示在底部
		xl.setTextColor(Color.WHITE);
		xl.setAxisLineColor(Color.WHITE);
		xl.setValueFormatter(new AirTimeFormatter());
		xl.setLabelRotationAngle(-60f);

		YAxis leftYAxis = mChart.getAxisLeft();
		leftYAxis.setTextColor(Color.WHITE);
		leftYAxis.setAxisLineColor(Color.WHITE);
		leftYAxis.setGridColor(Color.WHITE);
		// The left axis is fixed to 0 to 100 with five labels whatever the readings are, and limit
		// lines mark 60 as good and 80 as better.
		leftYAxis.setAxisMinimum(0f);
		leftYAxis.setAxisMaximum(100f);
		// 设置y轴为虚线样式
		leftYAxis.setGridDashedLine(new DashPathEffect(new float[] { 5, CommonUtil.getDashInterval(this) },0));
		leftYAxis.setLabelCount(5);
		mChart.getAxisRight().setEnabled(false);
		mChart.getLegend().setEnabled(false);

		// 加入良好阈值线
		LimitLine llXAxis = new LimitLine(60f, getString(R.string.air_good));
		llXAxis.setLineColor(ContextCompat.getColor(this, R.color.yellow_seven));

		llXAxis.setTextColor(Color.WHITE);

		leftYAxis.addLimitLine(llXAxis);

		// 加入较好阈值线
		LimitLine ll1 = new LimitLine(80f, getString(R.string.air_better));
		ll1.setLineColor(ContextCompat.getColor(this, R.color.green_8));

		ll1.setTextColor(Color.WHITE);

		leftYAxis.addLimitLine(ll1);
	}

	private void initLoadingDialog() {
		// The dialog's cancel callback is this activity, so cancelling the dialog ends the pending
		// request through dialogCancleListener.
		loadingDialog = new LoadingDialog(this.mContext);
		loadingDialog.setCancelListener(this);

		// 弹出等待对话框
		if (this.user != null) {
			// The dialog is shown before loadAirData, which dismisses it again if there is no
			// network.
			loadingDialog.show();

			// 加载空气质量数据
			loadAirData();
		}
	}

	private void loadAirData() {
		// The network check comes first and dismisses the dialog, which is already showing when
		// called from initLoadingDialog.
		if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// 当前无法连接网络
			CommonUtil.showNetworkError(this);
			loadingDialog.dismiss();
			return;
		}

		if (this.user == null) {
			ToastUtil.show(this.mContext, this.mContext.getString(R.string.please_bind_devices));
			// On this path the dialog has not been shown yet, so no dismiss is needed;
			// initLoadingDialog never reaches it because it calls only with a user set.
			return;
		}

		// A refresh tap arrives with the dialog hidden, so it is shown here only when not already
		// showing, to avoid showing it twice.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// The request sends only the user's idc.
		params.put("idc", this.user.idc);
		RequestManager2.getInstance(this).request(ApiUrls.airUrl(), AirBeanDataInfo.class, TAG, params, new RequestManager2.RequestCallback() {
			@Override
			public <T> void onAccessComplete(boolean b, T t, VolleyError volleyError, String s) {
				// The dialog is dismissed on every response, success or failure, before the result
				// is checked.
				loadingDialog.dismiss();

				if (b && t instanceof AirBeanDataInfo) {
					AirBeanDataInfo info = (AirBeanDataInfo) t;
					if ("1".equals(info.getResult())) {
						// A missing or empty list leaves the chart as it was, with no message.
						if (info.getValue() == null || info.getValue().isEmpty()) {
							return;
						}

						// 加载数据成功
						showAirData(info.getValue());
					} else {
						// Any result other than "1" shows the server's message; a failed request,
						// with b false, shows nothing.
						ToastUtil.show(getApplicationContext(), info.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void dialogCancleListener() {
		// Cancels every request carrying this activity's TAG.
		RequestManager2.getInstance(this).cancel(TAG);
	}
}
