/*
 * Keeps a route-strategy choice made with six toggle buttons, each stored as "1" or "0" under its
 * own key in a HashMap. SerializeUtil turns the map into a string saved in the default
 * SharedPreferences under the key "NaviPreferencesActivity". onCreateView builds the screen
 * through initViews, which loads that string back into the map and sets the toggles from it, or
 * seeds defaults when nothing is saved. A tap on a toggle clears the other five, and
 * onCheckedChanged writes every checked-state change into the map, whether it comes from a tap or
 * from code. onPause serializes the map back, and the static readStrategy turns the same stored
 * string into a numeric strategy without opening this activity.
 */
package com.telsano.navipoi.gaode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.util.SerializeUtil;
import com.jalrario.util.ResponseParser;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class NaviPreferencesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in initViews and used again by onPause to write the map, so onPause depends on
     * initViews having run first.
     */
    private SharedPreferences preferences;

    /**
     * 要保存的设置
     */
    private HashMap<String, Object> settings = new HashMap<String, Object>();

    /**
     * 返回当前计算路径策略
     * @param context app context
     * @return strategy code of the saved preference, 0 if none is saved
     */
    public static int readStrategy(Context context) {
        // Returned when nothing is saved, when the string cannot be read, or when no key holds
        // "1".
        int strategy = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Same key and same serialized form that onPause writes, so the reader and the writer must
        // stay in step.
        String mapSettingPref = preferences.getString("NaviPreferencesActivity", "");
        // An empty string means nothing has been saved yet, so deserializing is skipped and the
        // result stays 0.
        if(!ResponseParser.isEmpty(mapSettingPref)) {
            try {
            	HashMap<String, Object> s = null;
                s = SerializeUtil.deserialize(mapSettingPref);
                if(!s.isEmpty()) {
                    // Keys are tested in a fixed order and the first one holding "1" wins. With
                    // only no_high_speed at "1" the result is 6, and if both cost and
                    // time_or_elude hold "1", cost wins and gives 1. speed_priority yields 0, the
                    // same value as having nothing selected.
                    if("1".equals(s.get("speed_priority")))
                        strategy = 0;
                    else if("1".equals(s.get("cost")))
                        strategy = 1;
                    else if("1".equals(s.get("the_shortest_distance")))
                        strategy = 2;
                    else if("1".equals(s.get("no_high_speed")))
                        strategy = 6;
                    else if("1".equals(s.get("time_or_elude")))
                        strategy = 4;
                    else if("1".equals(s.get("cost_or_elude")))
                        strategy = 8;
                }
            } catch (StreamCorruptedException e) {
                // Read failures are only logged, and the strategy stays 0.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return strategy;
    }

    public void initViews() {
        // Kept in a field so that onPause writes back to the same store this method reads from.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Of the header views, only title2 stays visible and carries the screen name; title3 is
        // hidden even though its text is set.
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2)).setText(R.string.preferences_setting);
        findViewById(R.id.title3).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title3)).setText(R.string.save);
        ((ToggleButton) findViewById(R.id.speed_priority)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.cost)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.the_shortest_distance)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.no_high_speed)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.time_or_elude)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.cost_or_elude)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.speed_priority)).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.cost)).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.the_shortest_distance)).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.no_high_speed)).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.time_or_elude)).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.cost_or_elude)).setOnClickListener(this);
        // The listeners were attached above, before the saved state is applied. Each setChecked
        // below that changes a toggle therefore also runs onCheckedChanged, which writes the
        // matching "1" or "0" back into settings.
        String mapSettingPref = preferences.getString("NaviPreferencesActivity", "");
        if(!ResponseParser.isEmpty(mapSettingPref)) {
            try {
                // The loaded map replaces the field as a whole, so a key missing from the saved
                // string stays missing until its toggle changes. If deserialize throws, this
                // assignment never happens and settings keeps its earlier, possibly empty,
                // content.
                settings = SerializeUtil.deserialize(mapSettingPref);
                // An empty saved map leaves every toggle in the state the layout gave it.
                if(!settings.isEmpty()) {
                    // get() returns null for a missing key. The constant is compared first, so a
                    // missing key leaves its toggle unchecked rather than throwing.
                    if("1".equals(settings.get("speed_priority")))
                        ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                    if("1".equals(settings.get("cost")))
                        ((ToggleButton) findViewById(R.id.cost)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                    if("1".equals(settings.get("the_shortest_distance")))
                        ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                    if("1".equals(settings.get("no_high_speed")))
                        ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                    if("1".equals(settings.get("time_or_elude")))
                        ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                    if("1".equals(settings.get("cost_or_elude")))
                        ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(true);
                    else
                        ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                }
            } catch (StreamCorruptedException e) {
                // Errors are only logged; the toggles keep their layout state and the screen stays
                // usable.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Defaults for a first visit: speed_priority on and all others off, its toggle shown
            // checked so that choosing another strategy clears it; onPause persists these values.
            ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(true);
            // Writing all six keys here gives the map its full key set from the first save onward,
            // and readStrategy returns 0 for this map.
            settings.put("speed_priority", "1");
            settings.put("cost", "0");
            settings.put("the_shortest_distance", "0");
            settings.put("no_high_speed", "0");
            settings.put("time_or_elude", "0");
            settings.put("cost_or_elude", "0");

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Mirrors one toggle into its key: checked stores "1" and unchecked stores "0". It runs
        // for user taps and for the setChecked calls in initViews and onClick, which keeps
        // settings in line with what the screen shows. Ids not listed here are ignored.
        switch (compoundButton.getId()) {
            case R.id.speed_priority:
                if(isChecked)
                    settings.put("speed_priority", "1");
                else
                    settings.put("speed_priority", "0");
                break;
            case R.id.cost:
                if(isChecked)
                    settings.put("cost", "1");
                else
                    settings.put("cost", "0");
                break;
            case R.id.the_shortest_distance:
                if(isChecked)
                    settings.put("the_shortest_distance", "1");
                else
                    settings.put("the_shortest_distance", "0");
                break;
            case R.id.no_high_speed:
                if(isChecked)
                    settings.put("no_high_speed", "1");
                else
                    settings.put("no_high_speed", "0");
                break;
            case R.id.time_or_elude:
                if(isChecked)
                    settings.put("time_or_elude", "1");
                else
                    settings.put("time_or_elude", "0");
                break;
            case R.id.cost_or_elude:
                if(isChecked)
                    settings.put("cost_or_elude", "1");
                else
                    settings.put("cost_or_elude", "0");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs first, then the toggle-specific handling below.
        super.onClick(view);
        // A ToggleButton flips its own state before its click listener runs, so the tapped button
        // already shows its new state here. Each case keeps that state and unchecks the other
        // five, so after any tap at most one toggle is on. Tapping the one that is on turns it off
        // and leaves all six off, which readStrategy reads as 0.
        switch (view.getId()) {
            case R.id.speed_priority:
                // This sets the state the button already has, so no change event follows. Of the
                // five setChecked(false) calls after it, only one that turns off a toggle that was
                // on fires onCheckedChanged.
                if(((ToggleButton) findViewById(R.id.speed_priority)).isChecked())
                    ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                break;
            case R.id.cost:
                if(((ToggleButton) findViewById(R.id.cost)).isChecked())
                    ((ToggleButton) findViewById(R.id.cost)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                break;
            case R.id.the_shortest_distance:
                if(((ToggleButton) findViewById(R.id.the_shortest_distance)).isChecked())
                    ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                break;
            case R.id.no_high_speed:
                if(((ToggleButton) findViewById(R.id.no_high_speed)).isChecked())
                    ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                break;
            case R.id.time_or_elude:
                if(((ToggleButton) findViewById(R.id.time_or_elude)).isChecked())
                    ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                break;
            case R.id.cost_or_elude:
                if(((ToggleButton) findViewById(R.id.cost_or_elude)).isChecked())
                    ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(true);
                else
                    ((ToggleButton) findViewById(R.id.cost_or_elude)).setChecked(false);
                ((ToggleButton) findViewById(R.id.speed_priority)).setChecked(false);
                ((ToggleButton) findViewById(R.id.cost)).setChecked(false);
                ((ToggleButton) findViewById(R.id.the_shortest_distance)).setChecked(false);
                ((ToggleButton) findViewById(R.id.no_high_speed)).setChecked(false);
                ((ToggleButton) findViewById(R.id.time_or_elude)).setChecked(false);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be in place before initViews, which looks up every view by id.
        setContentView(R.layout.activity_navi_preferences);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // This runs on every pause, including when the user leaves the screen, so the choice
            // is saved without a separate save step.
            String mapSettingString = SerializeUtil.serialize(settings);
            // commit writes synchronously before it returns, so readers of the default preferences
            // see the new string from then on.
            preferences.edit().putString("NaviPreferencesActivity", mapSettingString).commit();
        } catch (IOException e) {
            // If serializing fails, the string saved earlier stays in place.
            e.printStackTrace();
        }
    }
}
