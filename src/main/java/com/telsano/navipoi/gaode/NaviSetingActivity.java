/*
 * Keeps seven navigation display switches in one string map of "1"/"0" flags, serialized into a
 * single default SharedPreferences entry under "NaviSetingActivityWifi". The screen loads that
 * entry into the toggles on create, updates the in-memory map on every toggle change, and writes
 * the whole map back only in onPause. The static buildNaviOptions reads the same entry from any
 * Context and turns it into AMapNaviViewOptions. When nothing has been saved yet, it falls back to
 * a fixed set of defaults instead. fillDefaultSettings holds the same default values that
 * loadSettings writes into a fresh map.
 */
package com.telsano.navipoi.gaode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.amap.api.navi.AMapNaviViewOptions;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.SerializeUtil;
import com.jalrario.util.ResponseParser;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class NaviSetingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each of these seven toggles mirrors one key of settings: onCheckedChanged writes the key and
     * loadSettings shows it.
     */
    @BindView(R.id.btn_night_mode)
    ToggleButton nightBtn;
    @BindView(R.id.btn_traffic_light)
    ToggleButton trafficBtn;
    @BindView(R.id.btn_according)
    ToggleButton accordBtn;
    @BindView(R.id.btn_cameras)
    ToggleButton camerasBtn;
    @BindView(R.id.btn_screen_on)
    ToggleButton screenonBtn;
    @BindView(R.id.btn_information_on)
    ToggleButton inforBtn;
    @BindView(R.id.btn_wifi)
    ToggleButton wifiBtn;

    /**
     * Set in initViews; loadSettings and onPause both read it, so initViews must run before
     * either.
     */
    private SharedPreferences prefs;
    /**
     * Working copy of all flags, keyed by the names buildNaviOptions reads. It is replaced
     * wholesale by the deserialized map when a saved entry exists, and written back whole in
     * onPause.
     */
    private HashMap<String, Object> settings = new HashMap<String, Object>();

    /**
     * 将设置内容反映到 AMapNaviViewOptions
     */
    public static AMapNaviViewOptions buildNaviOptions(Context context) {
        // This local map shadows the instance field, so the static method never reads an open
        // screen's unsaved changes, only what onPause last stored.
        HashMap<String, Object> settings = new HashMap<String, Object>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String info = prefs.getString("NaviSetingActivityWifi", "");
        AMapNaviViewOptions options = new AMapNaviViewOptions();
        // Nothing saved yet: apply defaults matching fillDefaultSettings. The traffic layer is
        // also enabled here, a setter the saved-settings branch never calls.
        if (ResponseParser.isEmpty(info)) {
            options.setNaviNight(false);
            options.setTrafficBarEnabled(true);
            options.setTrafficLayerEnabled(true);
            options.setCameraInfoUpdateEnabled(true);
            options.setScreenAlwaysBright(true);
            options.setTrafficInfoUpdateEnabled(true);
        } else {
            // Any deserialize exception is only printed, so the options come back as the
            // AMapNaviViewOptions constructor left them, without the defaults above.
            try {
                settings = SerializeUtil.deserialize(info);
                // An empty saved map likewise leaves every option at its constructor value.
                if (!settings.isEmpty()) {
                    // Only the exact string "1" turns a feature on; a missing key or any other
                    // value turns it off. "according_button" is applied by the guidance view from its
                    // flag, "update_wifi" is stored but not applied.
                    if ("1".equals(settings.get("the_night_mode"))) {
                        options.setNaviNight(true);
                    } else {
                        options.setNaviNight(false);
                    }
                    if ("1".equals(settings.get("according_to_traffic_light"))) {
                        options.setTrafficBarEnabled(true);
                    } else {
                        options.setTrafficBarEnabled(false);
                    }
                    if ("1".equals(settings.get("is_cameras"))) {
                        options.setCameraInfoUpdateEnabled(true);
                    } else {
                        options.setCameraInfoUpdateEnabled(false);
                    }
                    if ("1".equals(settings.get("on_screen"))) {
                        options.setScreenAlwaysBright(true);
                    } else {
                        options.setScreenAlwaysBright(false);
                    }
                    if ("1".equals(settings.get("traffic_information"))) {
                        options.setTrafficInfoUpdateEnabled(true);
                    } else {
                        options.setTrafficInfoUpdateEnabled(false);
                    }
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return options;
    }

    /**
     * 填充默认导航设置
     */
    public static HashMap<String, Object> fillDefaultSettings(HashMap<String, Object> settings) {
        // A null map is returned as null with nothing written. Otherwise the given map is filled
        // in place, overwriting these seven keys, and returned for chaining.
        if (settings != null) {
            settings.put("the_night_mode", "0");
            settings.put("according_to_traffic_light", "1");
            settings.put("according_button", "0");
            settings.put("is_cameras", "1");
            settings.put("on_screen", "1");
            settings.put("traffic_information", "1");
            settings.put("update_wifi", "0");
        }
        return settings;
    }


    /**
     * loadSettings must run before the listeners are attached. Otherwise its setChecked calls
     * would run onCheckedChanged, rewriting each key and pushing the according_button flag through
     * CommonUtil every time the screen opens.
     */
    public void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        title.setText(getString(R.string.naci_set_title));
        loadSettings();
        nightBtn.setOnCheckedChangeListener(this);
        trafficBtn.setOnCheckedChangeListener(this);
        accordBtn.setOnCheckedChangeListener(this);
        camerasBtn.setOnCheckedChangeListener(this);
        screenonBtn.setOnCheckedChangeListener(this);
        inforBtn.setOnCheckedChangeListener(this);
        wifiBtn.setOnCheckedChangeListener(this);
    }


    public void loadSettings() {
        // Same preferences entry that buildNaviOptions reads and onPause writes.
        String info = prefs.getString("NaviSetingActivityWifi", "");
        // With no saved entry only the map gets defaults; the toggles keep the checked state the
        // layout gives them.
        if (ResponseParser.isEmpty(info)) {
            settings.put("the_night_mode", "0");
            settings.put("according_to_traffic_light", "1");
            settings.put("according_button", "0");
            settings.put("is_cameras", "1");
            settings.put("on_screen", "1");
            settings.put("traffic_information", "1");
            settings.put("update_wifi", "0");
        } else {
            try {
                // The deserialized map replaces the field, so keys absent from the saved data stay
                // absent until a toggle writes them, and onPause saves only the keys present.
                settings = SerializeUtil.deserialize(info);
                if (!settings.isEmpty()) {
                    if ("1".equals(settings.get("the_night_mode"))) {
                        nightBtn.setChecked(true);
                    } else {
                        nightBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("according_to_traffic_light"))) {
                        trafficBtn.setChecked(true);
                    } else {
                        trafficBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("according_button"))) {
                        accordBtn.setChecked(true);
                    } else {
                        accordBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("is_cameras"))) {
                        camerasBtn.setChecked(true);
                    } else {
                        camerasBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("on_screen"))) {
                        screenonBtn.setChecked(true);
                    } else {
                        screenonBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("traffic_information"))) {
                        inforBtn.setChecked(true);
                    } else {
                        inforBtn.setChecked(false);
                    }
                    if ("1".equals(settings.get("update_wifi"))) {
                        wifiBtn.setChecked(true);
                    } else {
                        wifiBtn.setChecked(false);
                    }
                }
            } catch (StreamCorruptedException e) {
                // On any of these exceptions the assignment above never happens, so settings stays
                // the empty map created with the field and onPause later stores that.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Each toggle id maps to its key: checked stores "1", unchecked "0". Calling setChecked
        // with the state the button already has does not fire this listener again, so there is no
        // recursion.
        switch (arg0.getId()) {
            case R.id.btn_night_mode:
                nightBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("the_night_mode", "1");
                } else {
                    settings.put("the_night_mode", "0");
                }
                break;
            case R.id.btn_traffic_light:
                trafficBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("according_to_traffic_light", "1");
                } else {
                    settings.put("according_to_traffic_light", "0");
                }
                break;
            case R.id.btn_according:
                accordBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("according_button", "1");
                } else {
                    settings.put("according_button", "0");
                }
                // The guidance view reads the traffic layer as this flag.
                CommonUtil.putBoolean(this, "according_button", arg1);
                break;
            case R.id.btn_cameras:
                camerasBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("is_cameras", "1");
                } else {
                    settings.put("is_cameras", "0");
                }
                break;
            case R.id.btn_screen_on:
                screenonBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("on_screen", "1");
                } else {
                    settings.put("on_screen", "0");
                }
                break;
            case R.id.btn_information_on:
                inforBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("traffic_information", "1");
                } else {
                    settings.put("traffic_information", "0");
                }
                break;
            case R.id.btn_wifi:
                wifiBtn.setChecked(arg1);
                if (arg1) {
                    settings.put("update_wifi", "1");
                } else {
                    settings.put("update_wifi", "0");
                }
                break;

        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initViews, which uses the bound toggles.
        setContentView(R.layout.activity_navi_seting);
        initViews();
    }


    @Override
    protected void onPause() {
        // Persists the whole map with a synchronous commit each time the screen pauses. This is
        // the only place toggle changes reach storage, so buildNaviOptions sees them only after a
        // pause.
        super.onPause();
        try {
            String info = SerializeUtil.serialize(settings);
            prefs.edit().putString("NaviSetingActivityWifi", info).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
