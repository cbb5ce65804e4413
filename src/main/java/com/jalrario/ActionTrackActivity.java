/*
 * Lists the current user's driving track records between a start date and a stop date. Records are
 * fetched page by page from the run-record endpoint and shown with score, times, duration,
 * mileage, fuel and a map thumbnail. The range lives in startCalendar and stopCalendar; the
 * day/week/month buttons and a calendar dialog both rewrite it and then reload the first page.
 * loadPage records whether the request is a refresh, requestTrackList sends it under requestTag,
 * and onAccessComplete replaces or appends to trackList, which the adapter renders. A footer
 * button asks for the next page, and tapping a row that has begin and end points opens the map
 * screen.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.ActionTrack;
import com.jalrario.bean.ActionTrackDataInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.KCalendar;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * requestTrackList passes this activity as the callback, so its results arrive in
 * onAccessComplete.
 */
public class ActionTrackActivity extends BaseActivity
        implements RequestManager2.RequestCallback {

    /**
     * Month grid inside calendarView, set up once in initCalendar and reused every time the dialog
     * opens.
     */
    private KCalendar calendar;

    /**
     * Created lazily by showCalendarDialog the first time it is opened, then kept and reused.
     */
    private JalraRioDialog calendarDialog;
    /**
     * Inflated once in initCalendar; it must exist before showCalendarDialog wraps it in the
     * dialog.
     */
    private View calendarView;
    /**
     * Header showing the grid's year and month; refreshed when the grid changes month and each
     * time the dialog opens.
     */
    private TextView calendarMonthText;

    /**
     * Renders trackList through bindTrackItem; it holds the same list instance, so changes to
     * trackList appear after notifyDataSetChanged.
     */
    private BaseListAdapter trackAdapter;

    /**
     * Cleared by a first-page response and appended to by later pages.
     */
    private ArrayList<ActionTrackDataInfo> trackList = new ArrayList<ActionTrackDataInfo>();
    private LoadingDialog loadingDialog;
    /**
     * Side length in pixels of the square map thumbnail, read from a dimension resource in
     * initView2.
     */
    private int imageSize;
    /**
     * Attached to the track requests so that the loading dialog's cancel action and onDestroy can
     * cancel them by tag.
     */
    private String requestTag = ActionTrackActivity.class.getSimpleName();

    /**
     * Says which end of the range the calendar dialog is editing; setViewClick sets exactly one of
     * the pair before opening it, and a pick made while neither is set is ignored.
     */
    private boolean isStartSelecting;
    private boolean isStopSelecting;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.empty)
    TextView emptyView;
    @BindView(R.id.rl_start)
    RelativeLayout rlStart;
    @BindView(R.id.tv_start_time)
    TextView startTime;
    @BindView(R.id.rl_stop)
    RelativeLayout rlStop;
    @BindView(R.id.tv_stop_time)
    TextView stopTime;
    @BindView(R.id.rb_day)
    RadioButton rbDay;
    @BindView(R.id.rb_month)
    RadioButton rbMohth;
    @BindView(R.id.rb_week)
    RadioButton rbWeek;

    /**
     * Range bounds sent as StartTime and EndTime; both begin at the creation moment, so the
     * initial range is one day, today to today.
     */
    final Calendar startCalendar = Calendar.getInstance();
    final Calendar stopCalendar = Calendar.getInstance();
    /**
     * Anchor for setDateRange, which moves it back by the span and forward by the same amount, so
     * it ends where it started.
     */
    final Calendar tempCalendar = Calendar.getInstance();

    /**
     * Page numbers start at 1, and a request for this page is treated as a refresh.
     */
    private int firstPageIndex = 1;
    /**
     * Last page merged into trackList; 0 until the first successful response.
     */
    private int currentPage = 0;
    /**
     * Set in loadPage when a request is sent and read in onAccessComplete to choose between
     * replacing and appending.
     */
    private boolean isRefreshing = false;

    /**
     * Load-more footer; hidden while the list already holds as many records as the server reports.
     */
    private View footerView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.action_track_activity);
        // initView2 uses startTime, stopTime and listview from this layout, so the layout has to
        // be set first.
        initView2();
        // The request needs mCurUser.idc, so without a user nothing is loaded and the list stays
        // empty.
        if (mCurUser != null) {
            loadPage(firstPageIndex);
        }
    }

    /**
     * Day gives a zero-day span, week starts 7 days back and month 30 days back, each ending on
     * tempCalendar's date; the start and stop rows open the calendar for that end.
     */
    @OnClick({R.id.rl_start, R.id.rl_stop, R.id.rb_day, R.id.rb_week, R.id.rb_month})
    void setViewClick(View view) {
        switch (view.getId()) {
            case R.id.rb_day:
                setDateRange(0);
                break;
            case R.id.rb_week:
                setDateRange(7);
                break;
            case R.id.rb_month:
                setDateRange(30);
                break;
            case R.id.rl_start:
                isStartSelecting = true;
                isStopSelecting = false;
                showCalendarDialog();
                break;
            case R.id.rl_stop:
                isStopSelecting = true;
                isStartSelecting = false;
                showCalendarDialog();
                break;

            default:
                break;
        }
    }

    @OnItemClick(R.id.listview)
    void setViewLongClick(int position) {
        // Positions index trackList directly; the footer is added as not selectable.
        ActionTrackDataInfo trackDataInfo = trackList.get(position);
        // The map screen is opened only when both begin and end are non-blank; otherwise a
        // no-route toast is shown.
        if (!ResponseParser.isBlankString(trackDataInfo.begin) && !ResponseParser.isBlankString(trackDataInfo.end)) {
            Intent intent = new Intent(this, ActionTrackMapActivity.class);
            intent.putExtra("track", trackDataInfo);
            startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, R.string.track_no_line_message);
        }
    }

    /**
     * Handles the previous and next month arrows that initCalendar wires to this activity, after
     * the base class has seen the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.calendar_last_month:
                calendar.lastMonth();
                break;

            case R.id.calendar_next_month:
                calendar.nextMonth();
                break;

            default:
                break;
        }
    }

    /**
     * Example: day 7 moves tempCalendar back 7 days and copies that date into startCalendar, then
     * moves it forward 7 again and copies it into stopCalendar; day 0 makes both ends the same
     * day. Labels add 1 to the month because Calendar months are zero-based. The first page is
     * then reloaded.
     */
    private void setDateRange(int day) {

        //开始时间
        tempCalendar.add(Calendar.DAY_OF_MONTH, -day);
        startTime.setText(tempCalendar.get(Calendar.YEAR)
                + getString(R.string.order_year)
                + (tempCalendar.get(Calendar.MONTH) + 1)
                + getString(R.string.order_month)
                + tempCalendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.order_day));
        // set keeps Calendar's zero-based month, so only the label needs the +1.
        startCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
        //结束时间
        tempCalendar.add(Calendar.DAY_OF_MONTH, day);
        stopTime.setText(tempCalendar.get(Calendar.YEAR)
                + getString(R.string.order_year)
                + (tempCalendar.get(Calendar.MONTH) + 1)
                + getString(R.string.order_month)
                + tempCalendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.order_day));

        // The +day step above restores tempCalendar, so the next range button starts from the same
        // anchor.
        stopCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));

        if (mCurUser != null) {
            loadPage(firstPageIndex);
        }
    }

    private void loadPage(int pageIndex) {
        // Leaves with a no-network notice before anything else, so the loading dialog appears only
        // when a request is actually sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetwork(this);
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Only a first-page request replaces the list; any other page is appended when
        // onAccessComplete runs.
        isRefreshing = pageIndex == firstPageIndex ? true : false;
        requestTrackList(mCurUser.idc, pageIndex);
    }

    private void bindTrackItem(CommonViewHolder holder,
                               ActionTrackDataInfo entity, int position) {
        holder.setText2(R.id.tv_date, entity.getStartDate());
        holder.setText2(
                R.id.tv_time,
                String.format(getApplicationContext().getString(
                        R.string.starttime_to_endtime), entity.getStartTime(),
                        entity.getEndTime()));
        holder.setText2(R.id.tv_score, entity.getFen());

        try {
            // A score of exactly 100 gets the high background; any other number, or text that
            // fails to parse (the catch), gets the normal one.
            if (Double.parseDouble(entity.getFen()) == 100) {
                holder.setBackgroundResource2(R.id.imv_score_bg,
                        R.drawable.track_score_high_bg);
            } else {
                holder.setBackgroundResource2(R.id.imv_score_bg,
                        R.drawable.track_score_normal_bg);
            }
        } catch (Exception e) {
            holder.setBackgroundResource2(R.id.imv_score_bg,
                    R.drawable.track_score_normal_bg);
        }

        holder.setText2(R.id.tv_driver_time, entity.getRunDuration());
        holder.setText2(R.id.tv_average_speed, entity.getMileage());
        holder.setText2(R.id.tv_oil, entity.getFuel());

        // The whole fuel row is hidden when the value is blank, rather than left showing an empty
        // field.
        if (ResponseParser.isBlankString(entity.getFuel())) {
            holder.setVisibility2(R.id.ll_oil, View.GONE);
        } else {
            holder.setVisibility2(R.id.ll_oil, View.VISIBLE);
        }

        // Width and height are forced to imageSize on every bind, so each recycled thumbnail stays
        // square.
        ImageView imvTrack = (ImageView) holder.getView(R.id.imv_track);
        ViewGroup.LayoutParams layoutParams = imvTrack.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        imvTrack.setLayoutParams(layoutParams);

        // A failed map load shows the error drawable; a successful one cross-fades in.
        ImageLoader.with(this)
                .load(entity.getMAPurl())
                .error(R.drawable.icon_map_error)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imvTrack);
    }

    /**
     * Builds the reusable calendar content once; it must run before showCalendarDialog, which uses
     * calendar and calendarView.
     */
    private void initCalendar() {
        calendarView = View.inflate(this, R.layout.view_car_calendar, null);

        calendar = (KCalendar) calendarView.findViewById(R.id.calendar);
        calendarMonthText = (TextView) calendarView.findViewById(R.id.calendar_month);
        calendarMonthText
                .setText(calendar.getCalendarYear()
                        + getString(R.string.order_year)
                        + calendar.getCalendarMonth()
                        + getString(R.string.order_month));

        View lastMonth = calendarView.findViewById(R.id.calendar_last_month);
        View nextMonth = calendarView.findViewById(R.id.calendar_next_month);
        lastMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);

        // Keeps the header in step whenever the grid moves to another month.
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                calendarMonthText.setText(year
                        + getString(R.string.order_year) + month
                        + getString(R.string.order_month));
            }
        });

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // dateFormat is split at its first and last hyphen into year, month and day; the
                // month is one-based, which is why month - 1 is applied further down.
                int year = Integer.parseInt(dateFormat.substring(0,
                        dateFormat.indexOf("-")));
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.indexOf("-") + 1,
                        dateFormat.lastIndexOf("-")));
                int day = Integer.parseInt(dateFormat.substring(dateFormat
                        .lastIndexOf("-") + 1));

                // A tap on a spill-over cell from a neighbouring month pages the grid instead of
                // marking the cell. The -11 cases cover the year wrap: a grid on month 1 and a
                // tapped month 12 give 1 - 12 = -11, so it pages back. In every branch the pick
                // still goes on to update the range below.
                if (((calendar.getCalendarMonth() - month == 1)) || (calendar.getCalendarMonth()
                        - month == -11)) {
                    calendar.lastMonth();
                } else if ((month - calendar.getCalendarMonth() == 1)
                        || (month - calendar.getCalendarMonth() == -11)) // 跨年跳转
                {
                    calendar.nextMonth();
                } else {
                    calendar.clearDateMarks();
                    calendar.markDate(dateFormat,
                            R.drawable.shape_point_calendar_data_focused);
                }
                // The dialog closes before validation, so a rejected date leaves it closed with
                // only the toast shown.
                calendarDialog.dismiss();

                String tempStartDate;
                String tempStopDate;
                // The picked date is compared with the other end rebuilt as "year-month-day"; a
                // start later than the stop is rejected and nothing changes.
                if (isStartSelecting) {
                    tempStartDate = dateFormat;
                    tempStopDate =
                            stopCalendar.get(Calendar.YEAR) + "-" + (stopCalendar.get(Calendar.MONTH) + 1) + "-" + stopCalendar.get(Calendar.DAY_OF_MONTH);

                    if (ResponseParser.parseDate(tempStartDate) > ResponseParser.parseDate(tempStopDate)) {
                        ToastUtil.showToast(ActionTrackActivity.this, "起始时间不能大于结束时间");
                        return;
                    }

                    startTime.setText(year
                            + JalraRioApp.getInstance().getString(R.string.order_year)
                            + month + JalraRioApp.getInstance().getString(R.string.order_month)
                            + day + JalraRioApp.getInstance().getString(R.string.order_day));

                    // month - 1 converts back to Calendar's zero-based month.
                    startCalendar.set(year, month - 1, day);
                    // The range is still stored without a user, but no reload is made because the
                    // request needs mCurUser.
                    if (mCurUser == null)
                        return;
                } else if (isStopSelecting) {

                    tempStartDate =
                            startCalendar.get(Calendar.YEAR) + "-" + (startCalendar.get(Calendar.MONTH) + 1) + "-" + startCalendar.get(Calendar.DAY_OF_MONTH);
                    tempStopDate = dateFormat;
                    if (ResponseParser.parseDate(tempStartDate) > ResponseParser.parseDate(tempStopDate)) {
                        ToastUtil.showToast(ActionTrackActivity.this, "起始时间不能大于结束时间");
                        return;
                    }
                    stopTime.setText(year
                            + JalraRioApp.getInstance().getString(R.string.order_year)
                            + month + JalraRioApp.getInstance().getString(R.string.order_month)
                            + day + JalraRioApp.getInstance().getString(R.string.order_day));

                    stopCalendar.set(year, month - 1, day);
                    if (mCurUser == null)
                        return;
                } else {
                    // Neither end is being edited, so the pick is ignored.
                    return;
                }

                // Any accepted change reloads from the first page, replacing the list.
                loadPage(firstPageIndex);
            }
        });
    }

    /**
     * Opens the picker on the month of whichever end is being edited and marks that end's day.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = new JalraRioDialog(this);
            calendarDialog.setRootContent(calendarView);
        }

        if (isStartSelecting) {
            calendar.showMonth(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1);
        } else if (isStopSelecting) {
            calendar.showMonth(stopCalendar.get(Calendar.YEAR), stopCalendar.get(Calendar.MONTH) + 1);
        }
        calendarMonthText
                .setText(calendar.getCalendarYear()
                        + getString(R.string.order_year)
                        + calendar.getCalendarMonth()
                        + getString(R.string.order_month));

        calendar.clearDateMarks();
        // Month and day are zero-padded to two digits to build the mark key; for example, month 3
        // and day 5 become "03" and "05".
        String month = String.valueOf(calendar.getCalendarMonth());

        if (month != null && month.length() == 1) {
            month = "0" + month;
        }

        String todayString = "";
        if (isStartSelecting) {
            todayString = String.valueOf(startCalendar.get(Calendar.DAY_OF_MONTH));
        } else if (isStopSelecting) {
            todayString = String.valueOf(stopCalendar.get(Calendar.DAY_OF_MONTH));
        }

        if (todayString != null
                && todayString.length() == 1) {
            todayString = "0" + todayString;
        }
        calendar.markDate(
                calendar.getCalendarYear() + "-" + month + "-"
                        + todayString,
                R.drawable.shape_point_calendar_data_focused);
        calendarDialog.show();
    }

    /**
     * Built only once; its cancel action cancels the pending requests that carry requestTag.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setTitle(getString(R.string.track_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {

                @Override
                public void dialogCancleListener() {
                    RequestManager2.getInstance(ActionTrackActivity.this)
                            .cancelRequest(requestTag);
                }
            });
        }
    }

    /**
     * Sets up the title, calendar, initial labels, loading dialog, adapter and footer in that
     * order; the title uses the ITEM_TITLE extra when it is non-empty.
     */
    public void initView2() {
        imageSize = (int) JalraRioApp.getInstance().getResources()
                .getDimension(R.dimen.track_image_size);

        String title_txt = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title_txt)) {
            title.setText(R.string.action_track);
        } else {
            title.setText(title_txt);
        }

        initCalendar();

        // Both labels start at the creation date, matching startCalendar and stopCalendar.
        startTime.setText(tempCalendar.get(Calendar.YEAR)
                + getString(R.string.order_year)
                + (tempCalendar.get(Calendar.MONTH) + 1)
                + getString(R.string.order_month)
                + tempCalendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.order_day));

        stopTime.setText(tempCalendar.get(Calendar.YEAR)
                + getString(R.string.order_year)
                + (tempCalendar.get(Calendar.MONTH) + 1)
                + getString(R.string.order_month)
                + tempCalendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.order_day));

        // Created here, before the first loadPage in onCreateView, which shows it.
        initLoadingDialog();

        trackAdapter = new BaseListAdapter<ActionTrackDataInfo>(this,
                trackList, R.layout.item_track_listview) {

            @Override
            public void bindView(CommonViewHolder holder,
                                 ActionTrackDataInfo entity, int position) {
                bindTrackItem(holder, entity, position);
            }
        };

        // The footer is added as non-selectable and before setAdapter, which older Android
        // releases require for ListView footers.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer,
                null);
        footerView.setVisibility(View.GONE);
        listview.addFooterView(footerView, null, false);
        ImageView loadMoreImg = (ImageView) footerView.findViewById(R.id.im_load_more);
        loadMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the page after the last merged one; currentPage advances only when
                // onAccessComplete gets a successful result.
                loadPage(currentPage + 1);
            }
        });
        listview.setAdapter(trackAdapter);
    }

    /**
     * Sends the user id, the range as unpadded "year-month-day" strings (month + 1 from Calendar's
     * zero-based value) and the page number; the response is parsed as ActionTrack.
     */
    public void requestTrackList(String strIDC, int pageIndex) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("idc", strIDC);
        params.put(
                "StartTime",
                startCalendar.get(Calendar.YEAR)
                        + "-"
                        + (startCalendar.get(Calendar.MONTH) + 1)
                        + "-"
                        + startCalendar.get(Calendar.DATE)
        );
        params.put(
                "EndTime",
                stopCalendar.get(Calendar.YEAR)
                        + "-"
                        + (stopCalendar.get(Calendar.MONTH) + 1)
                        + "-"
                        + stopCalendar.get(Calendar.DATE)
        );
        params.put("pageIndex", String.valueOf(pageIndex));
        RequestManager2.getInstance(this)
                .sendRequest(ApiUrls.runRecordUrl(),
                        ActionTrack.class, requestTag,
                        params, this);
    }

    /**
     * Anything other than bResult with an ActionTrack only closes the dialog. Example: the server
     * reports 25 records; after a first page of 10 the list holds 10 and the footer shows, and
     * once appended pages bring it to 25 the footer hides.
     */
    @Override
    public <T> void onAccessComplete(boolean bResult, T obj,
                                     VolleyError volleyError, String url) {
        loadingDialog.dismiss();
        if (bResult && obj instanceof ActionTrack) {
            ActionTrack actionTrack = (ActionTrack) obj;
            // Only result "1" counts as success; otherwise the server message is toasted if it is
            // non-blank.
            if (actionTrack.result != null
                    && actionTrack.result.equals("1")) {
                if (actionTrack.value != null) {
                    // A refresh resets currentPage to 1 and clears the list; any other page
                    // increments currentPage by one.
                    if (isRefreshing) {
                        currentPage = firstPageIndex;
                        trackList.clear();
                    } else {
                        currentPage++;
                    }
                    trackList.addAll(actionTrack.value);

                    footerView
                            .setVisibility((actionTrack.getAllRecords() == trackList
                                    .size()) ? View.GONE : View.VISIBLE);

                    trackAdapter.notifyDataSetChanged();
                }
            } else {
                if (!ResponseParser.isBlankString(actionTrack.message)) {
                    ToastUtil.showToast(JalraRioApp.getInstance(),
                            actionTrack.message);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding track requests before the activity is torn down.
        RequestManager2.getInstance(this).cancelRequest(requestTag);
        super.onDestroy();
    }
}
