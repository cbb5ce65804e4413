/*
 * Lists the fault records passed in through the launching intent in an expandable list.
 * onCreateView reads a FaultInfoData extra into faults, then initViews hands that list to a
 * ValueExpandableAdapter whose two bind callbacks forward to this activity's bindGroupView and
 * bindChildView. Group rows show a description and an analysis cut from a "|"-separated DESC
 * string. Child rows show the fault code, with arrow and background chosen by the isChild flag.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.ValueExpandableAdapter;
import com.jalrario.bean.FaultInfo2;
import com.jalrario.bean.FaultInfoData;
import com.jalrario.util.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TroubleInfoActivity2 extends BaseActivity {
    private ExpandableListView expandableListView;
    /**
     * Stays empty when the intent carries no usable extra; the adapter is given this same list
     * instance.
     */
    private List<FaultInfo2> faults = new ArrayList<>();
    private ValueExpandableAdapter<FaultInfo2,FaultInfo2> adapter;
    private FaultInfoData faultInfoData;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trouble_info2);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        // Anything other than a FaultInfoData under "ACTION_DATA", including a missing extra,
        // leaves faultInfoData null and faults empty.
        Serializable serializable = getIntent().getSerializableExtra("ACTION_DATA");
        if (serializable instanceof FaultInfoData) {
            faultInfoData = (FaultInfoData) serializable;
            faults.addAll(faultInfoData.getFaults());
        }
    }

    private void initViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
        // The adapter uses one layout for parent rows and one for child rows; the overrides below
        // only delegate so the binding logic stays on the activity.
        adapter = new ValueExpandableAdapter<FaultInfo2, FaultInfo2>(this,R.layout.item_trouble_info_parent,R.layout.item_trouble_info_child) {
            @Override
            public void bindGroupView(CommonViewHolder holder, FaultInfo2 item, boolean isChild, int position) {
                TroubleInfoActivity2.this.bindGroupView(holder,item,isChild,position);
            }

            @Override
            public void bindChildView(CommonViewHolder holder, FaultInfo2 item, boolean isChild, int position) {
                TroubleInfoActivity2.this.bindChildView(holder,item,isChild,position);
            }
        };
        adapter.setFlatMode(true);
        adapter.setGroups(faults);
        expandableListView.setAdapter(adapter);
        // The list opens with its first group expanded and scrolled into view.
        expandableListView.expandGroup(0);
        expandableListView.setSelectedGroup(0);

        ((TextView)findViewById(R.id.title1)).setText(R.string.trouble_info_detail);
    }

    /**
     * Only hides the two analysis views; bindGroupView calls this first and shows them again once
     * their text is set.
     */
    private void hideAnalysisViews(CommonViewHolder holder, FaultInfo2 item, boolean isChild, int position) {
        holder.setVisibility2(R.id.tv_fault_analysis,View.GONE);
        holder.setVisibility2(R.id.tv_fault_analysis_content,View.GONE);
    }

    protected void bindGroupView(CommonViewHolder holder, FaultInfo2 item, boolean isChild, int position) {
        hideAnalysisViews(holder, item, isChild, position);
        // The description is the text before the first "|". A blank DESC, "|||" or any DESC
        // starting with "|" gets the fixed placeholder; for "Misfire|Engine" the "|" sits at index
        // 7, so "Misfire" is shown. With no "|", indexOf gives -1 and the whole string is used.
        String desc = "";
        if (ResponseParser.isBlankString(item.getDESC()) || item.getDESC().equals("|||")
                || item.getDESC().startsWith("|")) {
            desc = "\u65e0";
        } else {
            int index = item.getDESC().indexOf("|");
            if (index > 0) {
                desc = item.getDESC().substring(0, index);
            } else {
                desc = item.getDESC();
            }
        }

        holder.setText2(R.id.tv_fault_describe_content,desc);

        // The analysis text is the fourth of five "|"-separated parts
        String analysis = "";
        // String.split drops trailing empty strings, so "a|b|c|d|e" gives five parts and the
        // analysis "d", but "a|b|c|d|" gives only four parts and falls through to the placeholder.
        // A whitespace-only fourth part is also rejected.
        SP: if (item.getDESC() != null) {
            String[] tempstr = item.getDESC().split("\\|");
            if (tempstr != null) {
                if (tempstr.length == 5) {
                    if (tempstr[3] != null && tempstr[3].trim().length() > 0) {
                        analysis = tempstr[3];
                        break SP;
                    }
                }
            }
        }
        if (analysis.length() <= 0) {
            analysis = "\u65e0";
        }

        holder.setText2(R.id.tv_fault_analysis_content,analysis);

        holder.setVisibility2(R.id.tv_fault_analysis,View.VISIBLE);
        holder.setVisibility2(R.id.tv_fault_analysis_content,View.VISIBLE);
    }

    /**
     * The code is inserted into the carcalendar_fault_code format string. A true isChild selects
     * the more_in arrow with a top-rounded background, and false selects more_out with all corners
     * rounded.
     */
    protected void bindChildView(CommonViewHolder holder, FaultInfo2 item, boolean isChild, int position) {
        holder.setText2(R.id.tv_faultcode,String.format(getString(R.string.carcalendar_fault_code),item.getCODE()));
        holder.setImageResource2(R.id.imv_arrow,isChild?R.drawable.more_in:R.drawable.more_out);
        holder.setBackgroundResource2(R.id.rl_bg,isChild?R.drawable.bg_alpha_25_black_top_4_corner_corner
                : R.drawable.bg_alpha_35_black_4_corner_corner);
    }
}
