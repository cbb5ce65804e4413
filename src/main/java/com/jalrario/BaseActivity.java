package com.jalrario;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.adapter.MainMsgAdapter;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.callback.DataListener;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. onCreate loads the logged-in account (softInfo) and the current car
 * (mCurUser), then hands over to onCreateView. setContentView puts the screen's layout under the
 * shared title bar and binds the screen's ButterKnife fields.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Sent when the stored users or their data changed; open screens reload through refreshData. */
    public static final String ACTION_REFRESH_DATABASE = "com.jalrario.ACTION_REFRESH_DATABASE";
    /** The signature permission (manifest) that, below API 33, a sender to the app's receivers must hold. */
    public static final String INTERNAL_BROADCAST = "com.jalrario.permission.INTERNAL_BROADCAST";

    public enum ToastType {
        ERROR
    }

    protected Context mContext;
    protected SoftRegisterInfo softInfo;
    protected UserInfo mCurUser;
    /** Title-bar views: title in the middle, the current car's number beside it, the right-hand area. */
    protected TextView title;
    protected TextView mSnTv;
    protected ImageView imageRight;
    protected FrameLayout msgLayout;
    protected ProgressDialog mProgressDialog;
    protected HttpRequestTask mHttpRequest;
    protected SlidingMenu mSlidingMenu;
    /** A screen's own dialog (CarLocationActivity's pick list). */
    protected JalraRioDialog dialog;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        mCurUser = JalraRioApp.getDefaultUserInfo(this);
        mProgressDialog = new ProgressDialog(this);
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setSlidingEnabled(false, false);
        IntentFilter filter = new IntentFilter(ACTION_REFRESH_DATABASE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter, BaseActivity.INTERNAL_BROADCAST, null);
        }
        onCreateView(savedInstanceState);
    }

    protected abstract void onCreateView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        title = (TextView) findViewById(R.id.title2);
        mSnTv = (TextView) findViewById(R.id.title1);
        imageRight = (ImageView) findViewById(R.id.share_result_image);
        msgLayout = (FrameLayout) findViewById(R.id.title3_image);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        mSnTv.setOnClickListener(this);
        showSn();
        ButterKnife.bind(this);
    }

    /** Shows the current car's plate (or its serial number) in the title bar. */
    private void showSn() {
        if (mSnTv == null) return;
        if (mCurUser == null) {
            mSnTv.setText("");
        } else {
            mSnTv.setText(TextUtils.isEmpty(mCurUser.carNum) ? mCurUser.account : mCurUser.carNum);
        }
    }

    /** Back on the title bar closes the screen; the car's number opens the list of cars. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title1) {
            showCarMenu();
        }
    }

    /** Lists the stored cars in the sliding menu; picking one makes it current. */
    private void showCarMenu() {
        final List<UserInfo> users = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
        List<String> names = new ArrayList<>();
        for (UserInfo user : users) {
            names.add(TextUtils.isEmpty(user.carNum) ? user.account : user.carNum);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSlidingMenu.setSlidingEnabled(false, true);
                changeSN(users.get(position), 0);
            }
        });
        mSlidingMenu.setMenu(list);
        mSlidingMenu.showMenu();
    }

    /** Called when the current car changes, with its serial number. */
    protected void onSNChanged(String sn) {
    }

    /** Reloads the current account and car after ACTION_REFRESH_DATABASE. */
    public void refreshData() {
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        mCurUser = JalraRioApp.getDefaultUserInfo(this);
        showSn();
    }

    /**
     * Reloads the current car; an idc makes that car current ("" keeps the chosen one). When the
     * current car is another one than before, the screen hears of it through onSNChanged.
     */
    protected void getCurrentUserInfo(String idc) {
        getCurrentUserInfo(idc, true);
    }

    protected void getCurrentUserInfo(String idc, boolean notify) {
        if (!TextUtils.isEmpty(idc)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("idc", idc).apply();
        }
        String before = mCurUser == null ? null : mCurUser.idc;
        mCurUser = JalraRioApp.getDefaultUserInfo(this);
        runOnUiThread(this::showSn); // DeviceActivity's delete reloads from its worker thread
        if (notify && mCurUser != null && !TextUtils.equals(before, mCurUser.idc)) {
            onSNChanged(mCurUser.account);
        }
    }

    /** Makes this car the current one. */
    protected void changeSN(UserInfo user, int from) {
        getCurrentUserInfo(user.idc);
    }

    protected void showProgressDialog(String... msg) {
        mProgressDialog.setMessage(msg.length > 0 ? msg[0] : getString(R.string.loading));
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showToast(String msg, ToastType type) {
        ToastUtil.show(this, msg);
    }

    /** Scrolls the container so that the end of the text shows. */
    public void scrollToBottom(View scrollContainer, View textView) {
        scrollContainer.scrollTo(0, Math.max(0, textView.getMeasuredHeight() - scrollContainer.getHeight()));
    }

    /**
     * Asks before calling. The hotline form ({@link ApiUrls#optionThree}) shows a name and calls
     * tel; the web pages' form ("6") passes the number first, then the service shop's id and the
     * info id, and the call is recorded for the shop.
     */
    protected void showDialDialog(String shown, final String tel, final String extra, final String type) {
        final boolean record = !ApiUrls.optionThree.equals(type);
        final String number = record ? shown : tel;
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitleText(shown);
        dialog.setMessage(tel);
        dialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                PhoneUtils.call(BaseActivity.this, number);
                if (record && mCurUser != null) {
                    CommonUtil.uploadCallRecord(BaseActivity.this, number, tel, type, extra, mCurUser.account);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Opens the mileage calibration of this car. isConfirm asks first (the Bluetooth devices'
     * path, sent through the main screen).
     */
    protected void initMileage(UserInfo user, boolean isConfirm) {
        if (user == null) return;
        final Intent intent = new Intent(this, CalibrationActivity.class).putExtra("idc", user.idc);
        if (!isConfirm) {
            startActivity(intent);
            return;
        }
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(R.string.title_tips);
        dialog.setMessage(R.string.init_mileage_confirm);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /** Opens the module of this menu entry. */
    protected void openAppConfig(AppChildConfig config) {
        MenuActionHelper.openAppConfig(this, softInfo, mCurUser, config);
    }

    /** The message center: lists the kinds of messages with their counts, refreshed from the server. */
    protected void getMsgTypeCount() {
        final MainMsgAdapter adapter = new MainMsgAdapter(this);
        adapter.setDataList(DataSupport.findAll(MainMsgData.class));
        final JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(R.string.info_center);
        ListView list = dialog.getListView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                openMsgType(adapter.getMsgData(position));
            }
        });
        dialog.show();
        MenuActionHelper.syncMessageCounts(this, "MSG_TYPE_COUNT", new DataListener() {
            @Override
            public void onResult(Object object) {
                adapter.setDataList(DataSupport.findAll(MainMsgData.class));
            }
        });
    }

    /** Types 0, 1 and 5 are the account's news, recalls and service infos; 2, 3 and 4 a car's modules 12, 11 and 33. */
    private void openMsgType(MainMsgData data) {
        Class<?> screen = data.getType() == 0 ? CarMessageActivity.class : data.getType() == 1
                ? RecallInfoActivity.class : data.getType() == 5 ? ServiceInfoActivity.class : null;
        if (screen != null) {
            startActivity(new Intent(this, screen).putExtra("title", data.getName()));
            return;
        }
        UserInfo user = UserInfoDao.getInstance(JalraRioApp.getInstance()).findByIdc(data.getIdc());
        AppChildConfig config = MenuActionHelper.findChildConfig(user,
                data.getType() == 2 ? "12" : data.getType() == 3 ? "11" : "33");
        if (config != null) {
            openAppConfig(config);
        }
    }

    /** The unread counts changed: the main screen redraws its message icon. */
    protected void refreshIcon() {
        sendBroadcast(new Intent("com.jalrario.msg.changed." + getPackageName()));
    }
}
