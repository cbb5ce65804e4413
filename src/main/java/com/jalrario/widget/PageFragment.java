/*
 * Shows one tab of a vehicle record screen, chosen by the integer page type passed to newInstance:
 * type 0 lists fault groups from the hitch list endpoint, and types 1 and 2 list maintenance or
 * repair calendar entries with an input button that opens an entry activity. onCreate reads the
 * arguments, and onCreateView inflates and caches the root view once, wires the widgets in
 * onBecomeVisible and then calls loadData. loadData runs only while the inherited visible flag and
 * viewCreated are both set and hasData is false. Both load paths share one loading dialog and one
 * request-parameter map, tag their requests so the dialog's cancel can abort them, and set hasData
 * on a successful result so the next loadData is skipped. Returning from an entry activity reloads
 * the calendar unless the result code is 10.
 */
package com.jalrario.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.MaintainInputActivity;
import com.jalrario.R;
import com.jalrario.RepaireInputActivity;
import com.jalrario.TroubleInfoActivity2;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.FaultGroup2;
import com.jalrario.bean.FaultInfoData;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.carcalendar.CarCalendar;
import com.jalrario.bean.carcalendar.CarCalendarInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadingDialog.CancelListener {

    /**
     * Selects the layout, endpoint, request tag, input activity and request code: 0 for faults, 1
     * for maintenance, 2 for repairs. It is read from the "PageFragment" argument and defaults to
     * 0 if that is absent.
     */
    private int pageType;
    private BaseListAdapter<CarCalendar> calendarAdapter;
    private BaseListAdapter<FaultInfoData> faultAdapter;
    private ListView listView;
    /**
     * Filled in place by loadCalendarData; the calendar adapter is built over this list once, and
     * onItemClick indexes into it by row position.
     */
    private List<CarCalendar> calendars = new ArrayList<>();
    /**
     * Replaced as a whole rather than refilled, so showFaultList must hand the new reference to an
     * existing adapter through setItems.
     */
    private List<FaultInfoData> faults;
    private View rootView;
    private TextView inputButton;
    private LoadingDialog loadingDialog;
    /**
     * Reused and cleared by buildParams for calendar loads, and replaced by a fresh map in
     * loadFaultGroups.
     */
    private HashMap<String, String> requestParams;
    private UserInfo userInfo;
    private LinearLayout leftLine;
    private TextView emptyView;
    /**
     * True after a successful load so that loadData does not fetch again; setHasData lets a caller
     * force a reload by clearing it.
     */
    private boolean hasData;
    /**
     * Set only after the views are looked up, so loadData cannot touch null widgets when it is
     * called before onCreateView.
     */
    private boolean viewCreated;

    /**
     * Packs the page type and user under the same keys that onCreate reads back; the user must be
     * Serializable to go into the Bundle.
     */
    public static PageFragment newInstance(int type, UserInfo userInfo) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("PageFragment", type);
        args.putSerializable("obj", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks the network, then the user binding (buildParams dereferences userInfo), shows the
     * dialog and posts a request tagged with the page type, for example "2" for repairs;
     * dialogCancleListener cancels by that tag.
     */
    private void loadCalendarData(String url) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNetworkError(getActivity());
            return;
        }

        // 用户没绑定
        if (userInfo == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.unbind_device));
            return;
        }

        loadingDialog = getLoadingDialog();
        requestParams = buildParams();
        loadingDialog.show();
        RequestManager2.getInstance(getActivity()).request(url,
                CarCalendarInfo.class, String.valueOf(pageType), requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean ok, T response, VolleyError error, String failedReason) {

                        loadingDialog.dismiss();
                        if (ok) {
                            if (response instanceof CarCalendarInfo) {
                                CarCalendarInfo result = (CarCalendarInfo) response;
                                // Only a result code of "1" counts as success; any other code
                                // shows the server message and leaves the list and hasData
                                // unchanged.
                                if ("1".equals(result.getResult())) {
                                    leftLine.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    hasData = true;
                                    calendars.clear();
                                    calendars.addAll(result.getValue());
                                    // An empty value still goes through showCalendars, but the
                                    // empty view is shown over the list and hasData is cleared, so
                                    // the next loadData tries again.
                                    if (calendars.isEmpty()) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        hasData = false;
                                    }
                                    showCalendars(calendars);
                                } else {
                                    ToastUtil.showToast(JalraRioApp.getInstance(), result.getMessage());
                                }
                            }

                        }
                    }
                });
    }

    /**
     * The parameter shadows the field but is always passed the field itself. The adapter is built
     * once; later loads only notify it and scroll back to row 0.
     */
    private void showCalendars(List<CarCalendar> calendars) {
        if (calendarAdapter == null) {
            calendarAdapter = new BaseListAdapter<CarCalendar>(getActivity(), calendars,
                    R.layout.item_view_fragment_car_calendar) {
                @Override
                public void bindView(CommonViewHolder holder, CarCalendar calendar, int position) {
                    String contentText = "";
                    String template;
                    holder.setText2(R.id.tv_time, calendar.getTime());
                    // Each template takes the amount and then the content; the page type only
                    // chooses between the maintenance string and the repair string.
                    if (pageType == 1) {
                        template = getActivity().getString(R.string.car_calendar_maintains);
                        contentText = String.format(template, calendar.getAmount(), calendar.getContent());
                    } else if (pageType == 2) {
                        template = getActivity().getString(R.string.car_calendar_repaires);
                        contentText = String.format(template, calendar.getAmount(), calendar.getContent());
                    } else {
                        return;
                    }
                    holder.setText2(R.id.tv_content, contentText);
                }
            };
            listView.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getArguments().getInt("PageFragment", 0);


        // The instanceof test leaves userInfo null when the argument is missing or of another
        // type, which hides the input button and stops every load at the unbind toast.
        if (getArguments().getSerializable("obj") instanceof UserInfo) {
            userInfo = (UserInfo) getArguments().getSerializable("obj");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup parent;
        // The root view is inflated once and kept across view recreation, so the widgets, adapters
        // and loaded data survive; loading starts here only on that first inflation.
        if (null == rootView) {
            switch (pageType) {
                case 0:
                    rootView = inflater.inflate(R.layout.view_fragment_car_calendar_physical, container, false);
                    break;
                case 1:
                    rootView = inflater.inflate(R.layout.view_fragment_car_calendar, container, false);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.view_fragment_car_calendar, container, false);
                    break;
            }
            onBecomeVisible();
            viewCreated = true;
            loadData();
        }

        // A cached view may still be attached to the container from the previous view, and Android
        // refuses to add a child that already has a parent, so it is detached before being
        // returned.
        parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps a dialog from staying on screen after the fragment leaves its
        // activity.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onBecomeVisible() {
        leftLine = (LinearLayout) rootView.findViewById(R.id.ll_left_line);
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // Only the calendar pages look up an input button, and for an unbound user it is hidden
        // rather than removed; the physical layout used by page 0 is never searched for it.
        if (pageType == 1) {
            inputButton = (TextView) rootView.findViewById(R.id.btn_input);
            inputButton.setOnClickListener(this);
            inputButton.setText(getActivity().getResources().getString(R.string.car_calendar_maintain_input));
            if (null == userInfo) {
                inputButton.setVisibility(View.GONE);
            }
        }

        if (pageType == 2) {
            inputButton = (TextView) rootView.findViewById(R.id.btn_input);
            inputButton.setOnClickListener(this);
            inputButton.setText(getActivity().getResources().getString(R.string.car_calendar_repaire_input));
            if (null == userInfo) {
                inputButton.setVisibility(View.GONE);
            }
        }
        listView.setOnItemClickListener(this);
    }

    /**
     * For an unbound user this shows the empty state first; loadFaultGroups then shows the unbind
     * toast and returns without sending a request.
     */
    private void loadFaultsOrShowEmpty() {
        if (userInfo == null) {
            faults = new ArrayList<>();
            emptyView.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            hasData = false;
        }

        loadFaultGroups();
    }

    private void loadFaultGroups() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNetworkError(getActivity());
            return;
        }

        // 用户没绑定
        if (userInfo == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.unbind_device));
            return;
        }

        String url = ApiUrls.hitchListUrl();
        loadingDialog = getLoadingDialog();
        requestParams = new HashMap<>();
        // Fault groups are requested by the user's idc, while calendar requests send the user's ID
        // as ProductID.
        requestParams.put("idc",
                userInfo.idc);
        loadingDialog.show();
        RequestManager2.getInstance(getActivity()).request(url, FaultGroup2.class, "PageFragment",
                requestParams, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean ok, T response,
                                                     VolleyError error, String failedReason) {
                        loadingDialog.dismiss();
                        if (ok) {
                            if (response instanceof FaultGroup2) {
                                FaultGroup2 faultGroup = (FaultGroup2) response;
                                // Unlike the calendar path, a "1" result sets hasData even when
                                // the list is empty, so loadData does not fetch an empty fault
                                // page again; any other result is ignored without a message.
                                if ("1".equals(faultGroup.getResult())) {
                                    hasData = true;
                                    List<FaultInfoData> faultInfoList = faultGroup.getValue();
                                    if (faultInfoList != null && !faultInfoList.isEmpty()) {
                                        faults = faultInfoList;
                                        emptyView.setVisibility(View.GONE);
                                        leftLine.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                        showFaultList();
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        leftLine.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void showFaultList() {
        if (faultAdapter == null) {
            faultAdapter = new BaseListAdapter<FaultInfoData>(getActivity(), faults,
                    R.layout.item_view_fragment_car_calendar) {
                @Override
                public void bindView(CommonViewHolder holder, FaultInfoData fault, int position) {
                    int bg;
                    String contentText = "";
                    holder.setText2(R.id.tv_time, fault.time);
                    // A count of "0" gets the no-fault text and the normal background; otherwise
                    // the text shows the size of the faults list, not the count string, on the
                    // fault background.
                    if ("0".equals(fault.getCount())) {
                        contentText = getActivity().getString(R.string.carcalendar_fault_no);
                        bg = R.drawable.detail_normal_description_bg;
                    } else {
                        String template = getActivity().getString(R.string.carcalendar_fault_num);
                        bg = R.drawable.detail_fault_description_bg;
                        contentText = String.format(template, fault.getFaults().size());
                    }
                    holder.setText2(R.id.tv_content, contentText);
                    holder.setBackgroundResource2(R.id.tv_content, bg);

                }
            };
            listView.setAdapter(faultAdapter);
        } else {
            // loadFaultGroups assigns a new list to faults, so the existing adapter must be given
            // that list before it is notified.
            faultAdapter.setItems(faults);
            faultAdapter.notifyDataSetChanged();
        }
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    @Override
    protected void loadData() {
        // Both flags are required: visible comes from the base class, and viewCreated is set in
        // onCreateView, which calls this method right after setting it.
        if (!visible || !viewCreated) {
            return;
        }
        if (hasData) {
            return;
        }

        String url;
        switch (pageType) {
            case 0:
                loadFaultsOrShowEmpty();
                break;
            case 1:
                url = ApiUrls.calendarMaintainsUrl();
                loadCalendarData(url);
                break;
            case 2:
                url = ApiUrls.calendarFaultUrl();
                loadCalendarData(url);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Fault rows with a count of "0" show a tip toast instead of opening details; other rows
        // pass the whole fault item to the detail activity.
        if (pageType == 0) {
            FaultInfoData faultInfo = faults.get(position);
            if ("0".equals(faultInfo.getCount())) {
                ToastUtil.showToast(getActivity(), R.string.carcalendar_fault_no_tips);
            } else {
                intent = new Intent(getActivity(), TroubleInfoActivity2.class);
                intent.putExtra("ACTION_DATA", faultInfo);
                startActivity(intent);
            }
        } else {
            CarCalendar carCalendar = calendars.get(position);
            // The page type doubles as the request code, so onActivityResult is reached with 1 or
            // 2.
            if (pageType == 1) {
                intent = new Intent(getActivity(), MaintainInputActivity.class);
            } else if (pageType == 2) {
                intent = new Intent(getActivity(), RepaireInputActivity.class);
            } else {
                intent = null;
            }
            intent.putExtra("ACTION_DATA", carCalendar);
            startActivityForResult(intent, pageType);
        }

    }

    @Override
    public void dialogCancleListener() {
        // The tags match the ones loadFaultGroups and loadCalendarData use for their requests.
        RequestManager2.getInstance(getActivity()).cancelRequest(pageType == 0 ? "PageFragment" : String.valueOf(pageType));
    }

    private HashMap<String, String> buildParams() {
        // One map is reused across calls and cleared, so only ProductID is sent; this requires a
        // non-null userInfo, which loadCalendarData checks first.
        if (null == requestParams) {
            requestParams = new HashMap<>();
        } else {
            requestParams.clear();
        }
        requestParams.put("ProductID", userInfo.ID);
        return requestParams;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Opens the same activities as a row click but adds no ACTION_DATA extra, so the activity
        // starts without an existing entry.
        if (pageType == 1) {
            intent = new Intent(getActivity(), MaintainInputActivity.class);
        } else if (pageType == 2) {
            intent = new Intent(getActivity(), RepaireInputActivity.class);
        } else {
            intent = null;
        }
        startActivityForResult(intent, pageType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 skips the reload; any other result, including a cancel, fetches the
        // calendar again for pages 1 and 2 regardless of hasData. Page 0 never reloads here.
        if (resultCode == 10) {
            return;
        }

        String url;
        switch (pageType) {
            case 1:
                url = ApiUrls.calendarMaintainsUrl();
                loadCalendarData(url);
                break;
            case 2:
                url = ApiUrls.calendarFaultUrl();
                loadCalendarData(url);
                break;
        }
    }

    /**
     * Created lazily and shared by both load paths; registering this fragment as the cancel
     * listener routes the user's cancel to dialogCancleListener.
     */
    private LoadingDialog getLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelListener(this);
        }
        return loadingDialog;
    }
}
