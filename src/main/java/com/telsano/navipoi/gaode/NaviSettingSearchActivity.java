/*
 * Lets the user pick a place for one of three slots chosen by the "comeFrom" extra. Slot 1 saves
 * it as the home position and slot 2 as the company position, each as Gson JSON in default
 * SharedPreferences; slot 3 hands it back to the caller as the activity result together with the
 * "POSITION" extra. A place can come from a tapped search-history row, from a current-location
 * fix, or from a sub-screen (address input, map picker, favourites, search results); each
 * sub-screen receives the same two extras, and its OK result is relayed unchanged. History rows
 * live in a LitePal table and are reloaded, reversed, on resume and after each deletion. Locating
 * goes through the app singleton's location client, with this screen registered as its callback.
 */
package com.telsano.navipoi.gaode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.telsano.navipoi.gaode.adapter.HistoryAdapter;
import com.telsano.navipoi.gaode.callback.LocationCallback;
import com.telsano.navipoi.gaode.callback.OnLocationReadyListener;
import com.telsano.navipoi.gaode.bean.HistoryDestination;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.WDialog;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 选择家、公司或常用地点的搜索界面
 */

public class NaviSettingSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        LocationCallback {


    private TextView addressView, cityView;
    private ImageButton clearBtn;

    /**
     * Created lazily by showProgressDialog and reused; closeProgressDialog only dismisses it, so
     * the same instance shows again on the next locate.
     */
    LoadingDialog loadingDialog;

    //历史记录
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private View footerView;
    /**
     * onPoiSearched acts only on results whose query equals this one.
     */
    private PoiSearch.Query searchQuery;
    /**
     * Stays -1 when the extra is absent; then saveSelectedPosition stores nothing and
     * onActivityResult relays nothing.
     */
    private int comeFrom = -1;// 1 家  2 公司 3 添加常用地点
    private int position = -1;// 存储常用地点的位置
    private View headerView;

    /**
     * Runs after initViews and initListeners in onCreateView. The handlers read comeFrom and
     * position only when the user acts, so the values are set by then.
     */
    private void readIntentExtras() {
        position = getIntent().getIntExtra("POSITION", -1);
        comeFrom = getIntent().getIntExtra("comeFrom", -1);
    }

    /**
     * 存储选定的地点数据
     */
    private void saveSelectedPosition(String name, String address, double latitude, double longitude) {
        // The name goes into pName and the address or district text into pDistrict. Callers pass
        // either a history row's fields or a location's address and district.
        SavePosition item = new SavePosition();
        item.setpName(name);
        item.setpDistrict(address);
        item.setpLatitude(latitude);
        item.setpLongitude(longitude);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NaviSettingSearchActivity.this);
        // For 1 and 2 no activity result is set, so the caller gets the default RESULT_CANCELED
        // with no data.
        if (comeFrom == 1) {
            prefs.edit().putString("navi_home_position", new Gson().toJson(item)).commit();
        } else if (comeFrom == 2) {
            prefs.edit().putString("navi_company_position", new Gson().toJson(item)).commit();
        } else if (comeFrom == 3) {
            // For 3 the SavePosition travels as a Serializable extra next to the slot index. It
            // reaches the caller once finish() runs, which every caller of this method does next.
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("POSITION", position);
            data.putSerializable("ADDRESS_NAME", item);
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 区域推荐
     */
    private void showSuggestedCities(List<SuggestionCity> cities) {
        // Builds one toast text: a header line plus one line per city with name, city code and
        // adcode. onPoiSearched only calls this with a non-empty list.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(NaviSettingSearchActivity.this, infomation);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Hides the base title view and shows the second one with the navi text.
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) (findViewById(R.id.title2))).setText(R.string.navi);

        addressView = (TextView) findViewById(R.id.et_address);
        cityView = (TextView) findViewById(R.id.btn_search);

        clearBtn = (ImageButton) findViewById(R.id.btn_clear);
        historyList = (ListView) findViewById(R.id.history_listView);
        historyAdapter = new HistoryAdapter(this);
        // The footer is the clear-all-history row; its visibility tracks whether any history rows
        // exist.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_clear_search_history, null);
        historyList.addFooterView(footerView);
        headerView = LayoutInflater.from(this).inflate(R.layout.view_search_history_head, null);
        // Of the shared header layout, the home row, company row and their divider lines are
        // hidden on this screen.
        headerView.findViewById(R.id.tl_home).setVisibility(View.GONE);
        headerView.findViewById(R.id.line).setVisibility(View.GONE);
        headerView.findViewById(R.id.rl_company).setVisibility(View.GONE);
        headerView.findViewById(R.id.head_line).setVisibility(View.GONE);

        // Added as a non-selectable header, which shifts list positions by one; onItemClick
        // compensates with position - 1.
        historyList.addHeaderView(headerView, null, false);
        historyList.setAdapter(historyAdapter);

        // This layout and the other clickable layouts are handled in this activity's onClick
        // override.
        findViewById(R.id.layout_address).setOnClickListener(this);
    }

    private void initListeners() {

        addressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

                // Shows the clear button only while the field holds non-whitespace text.
                if (arg0.toString().trim().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDialog dialog = new WDialog(NaviSettingSearchActivity.this);
                dialog.setTitle(R.string.delete_title);
                dialog.setMessage(R.string.ampa_is_delete_all);
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Casting null selects the List overload of setData. The list empties on
                        // screen before the table rows are deleted.
                        historyAdapter.setData((List<HistoryDestination>) null);
                        footerView.setVisibility(View.GONE);
                        DataSupport.deleteAll(HistoryDestination.class);
                    }
                });
                dialog.show();
            }
        });

        clearBtn.setOnClickListener(this);
        cityView.setOnClickListener(this);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row, so the first history row arrives as 1 and maps
                // to index 0.
                HistoryDestination item = (HistoryDestination) historyAdapter.getData().get(position - 1);
                saveSelectedPosition(item.getdName(), item.getdDistrict(),
                        item.getdLatitude(), item.getdLongitude());
                finish();
            }
        });

        historyAdapter.setOnDeleteListener(
                new NaviSearchActivity.HistoryDeleteListener() {
                    @Override
                    public void onHistoryDelete(final HistoryDestination item) {
                        WDialog dialog = new WDialog(NaviSettingSearchActivity.this);
                        dialog.setTitle(R.string.delete_title);
                        dialog.setMessage(R.string.ampa_is_delete);
                        dialog.setNegativeButton(R.string.cancel, null);
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes every row with this name, so entries sharing a name all
                                // disappear. The list is then reloaded from the table and
                                // reversed.
                                DataSupport.deleteAll(HistoryDestination.class, "dName = ?", item.getdName());
                                List<HistoryDestination> history = DataSupport.findAll(HistoryDestination.class);
                                Collections.reverse(history);
                                historyAdapter.setData(history);
                                if (history.isEmpty()) {
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        dialog.show();
                    }
                });

        findViewById(R.id.layout_location).setOnClickListener(this);
        findViewById(R.id.layout_choice_on_map).setOnClickListener(this);
        findViewById(R.id.layout_favorite).setOnClickListener(this);
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Shows the locating dialog first; onLocation closes it on a fix. If the app has no
        // location client, no location request is started.
        showProgressDialog();
        // Routes the next fix to onLocation; the callback is cleared there on success and through
        // cancelLocation in onDestroy.
        JalraRioApp.getInstance().setLocationCallback(this);
        if (JalraRioApp.getInstance().getLocationClient() != null)
            JalraRioApp.getInstance().getLocationClient().startLocation();
    }

    /**
     * 进入地图选取地址界面
     */
    private void openMapPicker() {
        // The map picker and favourites screens get the same comeFrom and POSITION extras and
        // report back through onActivityResult.
        Intent intent = new Intent(this, ChoiseOnMapActivity.class);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("POSITION", position);
        startActivityForResult(intent, 0);
    }

    /**
     * 进入收藏列表
     */
    private void openFavorites() {
        Intent intent = new Intent(this, SavePositionListActivity.class);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("POSITION", position);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onLocation(AMapLocation amapLocation) {
        // A null location or non-zero error code is ignored without stopping the client or
        // unregistering, so a later fix can still arrive here.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (JalraRioApp.getInstance().getLocationClient() != null) {
                    // Stopping and unregistering first keeps later fixes from re-entering this
                    // method and saving a second time.
                    JalraRioApp.getInstance().getLocationClient().stopLocation();
                }
                JalraRioApp.getInstance().setLocationCallback(null);
                // The fix is stored in app-wide static fields, including the offline map city
                // point.
                JalraRioApp.currentNaviLatLng = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                JalraRioApp.currentLocation = amapLocation;
                BasicAmapActivity.offlineMapCity = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());

                // Without a city, saving waits for the ready callback and then reads
                // JalraRioApp.currentLocation, set just above. The callback's errorCode is not
                // checked.
                if (ResponseParser.isEmpty(amapLocation.getCity())) {
                    JalraRioApp.getInstance().requestGeocode(new OnLocationReadyListener() {
                        @Override
                        public void onLocationReady(int errorCode) {
                            saveSelectedPosition(JalraRioApp.currentLocation.getAddress(),
                                    JalraRioApp.currentLocation.getDistrict(),
                                    JalraRioApp.currentLocation.getLatitude(),
                                    JalraRioApp.currentLocation.getLongitude());
                            closeProgressDialog();
                            finish();
                        }
                    }, amapLocation);
                } else {
                    // The location's address becomes the saved name and its district the saved
                    // address text.
                    saveSelectedPosition(amapLocation.getAddress(), amapLocation.getDistrict(),
                            amapLocation.getLatitude(), amapLocation.getLongitude());
                    closeProgressDialog();
                    finish();
                }
            }
        }
    }

    @Override
    protected void closeProgressDialog() {
        // Does nothing when no dialog was ever created, as when onDestroy runs without a locate.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data from a sub-screen is passed back unchanged for each valid
        // comeFrom. requestCode is not checked; every launch here uses 0.
        if (data != null && resultCode == RESULT_OK) {
            if (comeFrom == 1 || comeFrom == 2 || comeFrom == 3) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_search://城市列表
                // Started without a result; onResume re-reads the city label when this screen
                // returns.
                Intent intent = new Intent(this, CityListViewActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_clear://清空输入框
                // Clearing the field also reloads the full history list from the table.
                addressView.setText("");
                List<HistoryDestination> history = DataSupport.findAll(HistoryDestination.class);
                Collections.reverse(history);
                historyAdapter.setData(history);
                if (history.isEmpty()) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_address: //地址输入界面
                // The address input screen receives comeFrom and POSITION, and onActivityResult
                // relays its OK result.
                Intent intent1 = new Intent(this, InputWorldActivity.class);
                intent1.putExtra("comeFrom", comeFrom);
                intent1.putExtra("POSITION", position);
                startActivityForResult(intent1, 0);
                break;
            case R.id.layout_location: //当前位置
                startLocating();
                break;
            case R.id.layout_choice_on_map: //地图选点
                openMapPicker();
                break;
            case R.id.layout_favorite: //我的收藏
                openFavorites();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Order: layout, then views, then the listeners that use those views, then the intent
        // extras.
        setContentView(R.layout.activity_navi_setting_search);
        initViews();
        initListeners();
        readIntentExtras();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {

        // Only 1000 reads results. 1804 shows the error_network message, 1002 shows error_key, and
        // any other code shows error_other.
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results for any other query are dropped without a message.
                if (poiResult.getQuery().equals(searchQuery)) {// 是否是同一条
                    // The result is handed on through the static InputWorldActivity.poiResult; the
                    // intent to the result screen carries only comeFrom and POSITION.
                    InputWorldActivity.poiResult = poiResult;
                    List<PoiItem> poiItems = InputWorldActivity.poiResult.getPois();// 取得poiitem数据
                    List<SuggestionCity> suggestionCities = InputWorldActivity.poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // POIs take priority. Suggested cities show only when there are no POIs, and
                    // no_result only when both are empty.
                    if (poiItems != null && poiItems.size() > 0) {

                        Intent intent = new Intent(this, NaviSearchResultActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("comeFrom", comeFrom);
                        data.putInt("POSITION", position);
                        intent.putExtras(data);
                        startActivityForResult(intent, 0);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestedCities(suggestionCities);
                    } else {
                        ToastUtil.show(NaviSettingSearchActivity.this,
                                R.string.no_result);
                    }
                }
            } else {
                ToastUtil.show(NaviSettingSearchActivity.this, R.string.no_result);
            }
        } else if (resultCode == 1804) {
            ToastUtil.show(NaviSettingSearchActivity.this, R.string.error_network);
        } else if (resultCode == 1002) {
            ToastUtil.show(NaviSettingSearchActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(NaviSettingSearchActivity.this, R.string.error_other);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so rows added by other screens appear, reversed from findAll's
        // order before display.
        List<HistoryDestination> history = DataSupport.findAll(HistoryDestination.class);
        Collections.reverse(history);
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(this);
        }
        historyAdapter.setData(history);
        if (history.isEmpty()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        // Label source order: the offline map city info when set, else the current location's
        // city, else the beijing string when there is no location or its city is empty.
        if (BasicAmapActivity.offlineMapCityInfo == null) {
            if (JalraRioApp.currentLocation == null
                    || ResponseParser.isEmpty(JalraRioApp.currentLocation.getCity())) {
                cityView.setText(getString(R.string.beijing));
            } else {
                // Names longer than two characters are cut to their first two; a four-character
                // city shows only its first two. The offline branch below always takes the first
                // two.
                if (JalraRioApp.currentLocation.getCity().length() > 2) {
                    cityView.setText(JalraRioApp.currentLocation.getCity().subSequence(0, 2));
                } else {
                    cityView.setText(JalraRioApp.currentLocation.getCity());
                }
            }
        } else {
            cityView.setText(BasicAmapActivity.offlineMapCityInfo.getCity().subSequence(0, 2));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels location for this activity and dismisses the dialog before the base teardown.
        JalraRioApp.getInstance().cancelLocation(this);
        closeProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    /**
     * 显示进度框
     */
    @Override
    protected void showProgressDialog(String... title) {
        // The dialog is created once and reused; later calls only retitle and reshow it.
        if (!isFinishing() && loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The first vararg, when given, becomes the title; otherwise the getting_my_location
        // string is used.
        loadingDialog.setTitle(title != null && title.length > 0 ? title[0] : getString(R.string.getting_my_location));
        loadingDialog.setCanceledOnTouchOutside(false);
        // When the dialog is already visible, repeated calls do not show it again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

}
