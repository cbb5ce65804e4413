/*
 * Shows two grids of menu entries taken from MainActivity's static config lists, and answers local
 * broadcasts by opening dialogs, a web form or a quick-phone dialog. onCreateView registers the
 * receiver and reads the FROM_KEY and SHOW_CHECK_KEY extras. It then filters the primary list into
 * topList and, only when the caller passed from 1, copies the secondary list into bottomList. Both
 * grids render through bindItem and broadcast OPEN_ACTIVITY_ACTION with the tapped entry.
 * onDestroy empties both lists and unregisters the receiver that onCreateView registered.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.data.QuickPhoneData;
import com.jalrario.util.AppUtils;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainMoreMoudleActivity extends BaseActivity {

    public static final String TOP_KEY = "KEY_TOP";
    public static final String BOTTOM_KEY = "KEY_BOTTOM";
    /**
     * DATA_KEY carries the entry both in incoming OPEN_ACTION broadcasts and in outgoing
     * OPEN_ACTIVITY_ACTION broadcasts, and carries a QuickPhoneData for QUICK_PHONE_ACTION.
     */
    public static final String DATA_KEY = "KEY_DATA";
    public static final String FROM_KEY = "KEY_FROM";
    public static final String SHOW_CHECK_KEY = "KEY_SHOW_CHECK";

    /**
     * The two actions ending in the package name are built when the class is initialised, so
     * JalraRioApp.getInstance() must already return the application at that point.
     */
    public static final String OPEN_ACTIVITY_ACTION = "ACTION_OPEN_ACTIVITY." + JalraRioApp.getInstance().getPackageName();
    public static final String EXPERIENCE_MATURITY_ACTION = "ACTION_EXPERIENCE_MATURITY";
    public static final String QUICK_PHONE_ACTION = "ACTION_QUICH_PHONE";
    public static final String CLEAR_CODE_ACTION = "ACTION_CLEAR_CODE";
    public static final String CARBON_DESPOSITION_ACTION = "ACTION_CARBON_DESPOSITION";
    public static final String OPEN_ACTION = "ACTION_OPEN." + JalraRioApp.getInstance().getPackageName();


    @BindView(R.id.gv_normal_module)
    GridView topModule;
    @BindView(R.id.gv_import_module)
    GridView bottomModule;
    @BindView(R.id.titlebar)
    View titleView;

    private BaseListAdapter<AppChildConfig> topAdapter;
    private BaseListAdapter<AppChildConfig> bottomAdapter;
    private BroadcastReceiver actionReceiver;
    /**
     * from stays -1 unless the caller passes FROM_KEY; only a value equal to defaultFrom, 1, fills
     * the bottom grid.
     */
    private int from = -1;
    private int defaultFrom = 1;
    private boolean showCheck;
    private List<AppChildConfig> bottomList = new ArrayList<>();
    private List<AppChildConfig> topList = new ArrayList<>();

    /**
     * Maps each of the five filtered actions to one handler. The receiver is registered with
     * LocalBroadcastManager, so only broadcasts sent through that manager in this process reach
     * it.
     */
    private void subscribeActions() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(EXPERIENCE_MATURITY_ACTION);
        filter.addAction(QUICK_PHONE_ACTION);
        filter.addAction(CLEAR_CODE_ACTION);
        filter.addAction(CARBON_DESPOSITION_ACTION);
        filter.addAction(OPEN_ACTION);
        actionReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(EXPERIENCE_MATURITY_ACTION.equals(intent.getAction())){
                    showExperienceOutDialog();
                } else {
                    if (QUICK_PHONE_ACTION.equals(intent.getAction())) {
                        Serializable data = intent.getSerializableExtra(DATA_KEY);
                        // instanceof is false for a missing extra, so a QUICK_PHONE_ACTION without
                        // QuickPhoneData does nothing.
                        if (data instanceof QuickPhoneData) {
                            MenuActionHelper.showQuickPhoneDialog(MainMoreMoudleActivity.this, (QuickPhoneData) data);
                        }
                    } else {
                        if (CLEAR_CODE_ACTION.equals(intent.getAction())) {
                            showParkedTipDialog();
                        } else {
                            if (OPEN_ACTION.equals(intent.getAction())) {
                                AppChildConfig childConfig = intent.getParcelableExtra(DATA_KEY);
                                // softInfo and mCurUser are not declared in this class; their
                                // values are read when the broadcast arrives, not when the
                                // receiver is created.
                                MenuActionHelper.openFormWeb(MainMoreMoudleActivity.this, softInfo, mCurUser, childConfig);
                            } else {
                                if (CARBON_DESPOSITION_ACTION.equals(intent.getAction())) {
                                    showWaterTempTipDialog();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Paired with unsubscribeActions in onDestroy, which removes this same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,filter);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_more_moudle);

        AppUtils.setViewResource(this, getWindow().getDecorView(), R.drawable.background_bg);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_10_percent_white));

        subscribeActions();
        // Passing the field as the default keeps -1 when FROM_KEY is absent.
        from = getIntent().getIntExtra(FROM_KEY, from);
        showCheck = getIntent().getBooleanExtra(SHOW_CHECK_KEY, false);

        // Copies the references into this activity's own list, so the removals below leave
        // MainActivity.primaryConfigs unchanged.
        topList.addAll(MainActivity.primaryConfigs);

        //筛选显示对应从MainActivity传过来的module
        Iterator<AppChildConfig> iterator = topList.iterator();
        // Removal goes through the iterator so the loop does not throw
        // ConcurrentModificationException. Entries are matched on their number compared as a
        // string, and the entry numbered 10 is kept only when showCheck is true.
        while (iterator.hasNext()) {
            AppChildConfig data = iterator.next();
            if (data.getNum().equals(String.valueOf(62)) || data.getNum().equals(String.valueOf(28))
                    || (!showCheck && data.getNum().equals(String.valueOf(10)))
                    || data.getNum().equals(String.valueOf(4))
                    || data.getNum().equals(String.valueOf(61))
                    || data.getNum().equals(String.valueOf(39))
                    || data.getNum().equals(String.valueOf(58))
                    || data.getNum().equals(String.valueOf(2))
                    || data.getNum().equals(String.valueOf(54))
                    || data.getNum().equals(String.valueOf(55))
                    || data.getNum().equals(String.valueOf(31))
                    || data.getNum().equals(String.valueOf(35))
                    || data.getNum().equals(String.valueOf(64))
                    || data.getNum().equals(String.valueOf(36))
                    || data.getNum().equals(String.valueOf(13))
                    || data.getNum().equals(String.valueOf(18))
                    || data.getNum().equals(String.valueOf(19))
                    || data.getNum().equals(String.valueOf(20))
                    || data.getNum().equals(String.valueOf(22))
                    || data.getNum().equals(String.valueOf(24))
                    || data.getNum().equals(String.valueOf(26))
                    || data.getNum().equals(String.valueOf(27))
                    || data.getNum().equals(String.valueOf(30))
                    || data.getNum().equals(String.valueOf(34))
                    || data.getNum().equals(String.valueOf(47))
                    || data.getNum().equals(String.valueOf(48))
                    || data.getNum().equals(String.valueOf(23))
                    || data.getNum().equals(String.valueOf(6))
                    || data.getNum().equals(String.valueOf(56))
                    || data.getNum().equals(String.valueOf(11))
                    || data.getNum().equals(String.valueOf(12))
                    || data.getNum().equals(String.valueOf(57))) {
                iterator.remove();
            }
        }

        // Both adapters render rows through bindItem and differ only in item layout.
        topAdapter = new BaseListAdapter<AppChildConfig>(this, topList, R.layout.item_main_more_car_moudles) {
            @Override
            public void bindView(CommonViewHolder viewHolder, AppChildConfig data, int postion) {
                bindItem(viewHolder, data);
            }
        };

        topModule.setAdapter(topAdapter);
        topModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes topList, the same list the adapter was built on. The intent
                // goes out through the Context's sendBroadcast rather than LocalBroadcastManager,
                // and the filter above does not include OPEN_ACTIVITY_ACTION, so this activity
                // does not handle the click itself.
                sendBroadcast(new Intent(OPEN_ACTIVITY_ACTION)
                        .putExtra(DATA_KEY, (Parcelable) MainMoreMoudleActivity.this.topList.get(position)));
            }
        });

        // When from is anything other than 1, bottomList stays empty and the bottom grid shows no
        // items.
        if (from == defaultFrom) {
            bottomList.addAll(MainActivity.secondaryConfigs);
            // Reorders only a list of exactly two whose first entry is numbered 28. For example,
            // [A(28), B] becomes [B] after remove(0), then [B, A] after add(1, A); lists of any
            // other size keep their order.
            if(bottomList.size() == 2) {
                AppChildConfig data = bottomList.get(0);
                if(data.getNum().equals(String.valueOf(28))) {
                    bottomList.remove(0);
                    bottomList.add(1, data);
                }
            }
        }

        bottomAdapter = new BaseListAdapter<AppChildConfig>(this, bottomList, R.layout.item_main_more_car_bottom_modules) {
            @Override
            public void bindView(CommonViewHolder viewHolder, AppChildConfig data, int postion) {
                bindItem(viewHolder, data);
            }
        };
        bottomModule.setAdapter(bottomAdapter);
        bottomModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendBroadcast(new Intent(OPEN_ACTIVITY_ACTION)
                        .putExtra(DATA_KEY, (Parcelable) MainMoreMoudleActivity.this.bottomList.get(position)));
            }
        });
        title.setText("更多功能");
    }

    /**
     * With a blank form icon, the drawable name is built from the entry number, so number 5 looks
     * up selector_icon_main_menu_5 in AppResources.Drawables. A result of -1 means there is no
     * such drawable, and the background is cleared to 0. Otherwise the image is loaded from
     * getFormIcon_bar, while the choice between the two paths is made on getFormIcon.
     */
    private void bindItem(CommonViewHolder viewHolder, AppChildConfig data) {
        if (ResponseParser.isBlankString(data.getFormIcon())) {
           final int resId = AppUtils.getDrawableId("selector_icon_main_menu_" + data.getNum(), AppResources.Drawables.class);
            if (resId != -1) {
                AppUtils.setViewResource(MainMoreMoudleActivity.this, viewHolder.getView(R.id.imv_car_state), resId);
            } else {
                viewHolder.setBackgroundResource2(R.id.imv_car_state, 0);
            }
        } else {
            AppUtils.loadImage(this, viewHolder.getView(R.id.imv_car_state), data.getFormIcon_bar());
        }
        viewHolder.setText2(R.id.tv_name, data.getName());
    }

    /**
     * 提示积碳检测前车辆需满足的条件
     */
    private void showWaterTempTipDialog() {
        // Shown for CARBON_DESPOSITION_ACTION; it leads to the check screen only when the user
        // confirms.
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setMessage("1.请让爱车水温达到80℃-90℃\n\n2.请让爱车处于点火怠速状态");
        dialog.getMessageView().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // from_tag 3 tells JalraRioCheckCarActivity that it was opened from this tip.
                startActivity(new Intent(MainMoreMoudleActivity.this, JalraRioCheckCarActivity.class).putExtra("from_tag", 3));
            }
        });
        // A null listener means cancel only dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * 提示清除故障码前车辆需满足的条件
     */
    private void showParkedTipDialog() {
        // Shown for CLEAR_CODE_ACTION; it has the same layout as the water-temperature tip but
        // passes a different from_tag.
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setMessage("1.车辆在驻车状态\n\n2.ACC开关为on\n\n3.发动机不运转");
        dialog.getMessageView().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // from_tag 2 tells JalraRioCheckCarActivity that it was opened from this tip.
                startActivity(new Intent(MainMoreMoudleActivity.this, JalraRioCheckCarActivity.class).putExtra("from_tag", 2));
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * 提示用户体验周期结束了
     */
    private void showExperienceOutDialog() {
        // Shown for EXPERIENCE_MATURITY_ACTION.
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setMessage(R.string.experience_out_of_data);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // name stays empty when topList is empty or has no entry numbered 64, and
                // openPaidService is called either way.
                String name = "";
                if (topList != null && !topList.isEmpty()) {
                    AppChildConfig data = MenuActionHelper.findConfigInList(topList, String.valueOf(64));
                    if (data != null) {
                        name = data.getName();
                    }
                }
                MenuActionHelper.openPaidService(MainMoreMoudleActivity.this, softInfo, mCurUser, name);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
    private void unsubscribeActions() {
        // actionReceiver is set only in subscribeActions, so the null check covers a teardown that
        // happens before registration.
        if(actionReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }
    @Override
    protected void onDestroy() {
        // Empties both lists and notifies the adapters so the grids hold no rows, then unregisters
        // the receiver before the base class tears down. An adapter is null if onCreateView did
        // not get far enough to create it.
        bottomList.clear();
        topList.clear();
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        if (bottomAdapter != null) {
            bottomAdapter.notifyDataSetChanged();
        }
        unsubscribeActions();
        super.onDestroy();
    }
}
