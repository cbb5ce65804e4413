/*
 * Lists every stored user as an expandable group whose child row is a grid of action buttons, and
 * sends the chosen action to another screen, to a MacBinder, or to a background delete. loadData
 * reads all users from UserInfoDao and builds one IdListBean of menu string ids per user through
 * refreshGroups and buildMenuItems. It hands both lists to the expandable adapter, so group i and
 * child list i line up by index. A grid button or dialog row stores the group index in
 * selectedGroup before handleMenuAction reads adapter.getGroup(selectedGroup). The list reloads on
 * the refreshAction broadcast, on certain result codes from started screens, and through the
 * main-thread handler after a successful delete.
 */
package com.jalrario;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.adapter.BaseGroupExpandableAdapter;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.FaultGroup;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.Result;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SimDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.expandlist)
    ExpandableListView expandableListView;

    /**
     * Index of the group that the current action applies to. bindItemClick or onItemClick sets it
     * before handleMenuAction runs, and every action branch reads the user with
     * adapter.getGroup(selectedGroup). It starts at 0.
     */
    private int selectedGroup;



    /**
     * Latest list from UserInfoDao. onItemClick treats a position equal to its size as the extra
     * add-device row.
     */
    private List<UserInfo> userInfos = null;

    /**
     * Shows and dismisses the progress dialog. deleteDevice copies it to a local before starting
     * its thread, and onDestroy clears it and sets it to null.
     */
    private ProgressDialogHandler messageHelper;

    /** Main-thread handler that starts a MAC binding (its dialogs need the UI thread) after onActivityResult. */
    private final Handler stObdHandler = new Handler();





    /**
     * Action this activity listens for. Sending it, as the init_user action and the select row do,
     * makes the receiver refresh the current user and reload the list.
     */
    public static String refreshAction = "com.jalrario.DeviceActivity.refreshdata";



    /**
     * Child data: one IdListBean per user, in the same order as userInfos. refreshGroups clears
     * and refills this list rather than replacing it.
     */
    private List<IdListBean> groups;

    private BaseGroupExpandableAdapter adapter;



    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.device_manager);

        initTitle();

        // initExpandList must run before loadData, because loadData calls setGroups and
        // setChildren on the adapter that initExpandList creates.
        initExpandList();

        loadData();



        registerRefreshReceiver();



        //消息提示框
        messageHelper = new ProgressDialogHandler(this, new Handler.Callback() {

            // Forwards to processMessage only while messageHelper is still set. Returning false
            // lets the Handler's own handling run as well.
            public boolean handleMessage(Message msg) {
                if (messageHelper!=null)
                    messageHelper.processMessage(msg);
                return false;
            }
        });

    }


    /**
     * Refills the shared menuItems list for the group at selectedGroup when constructed, so
     * selectedGroup must already be set. The dialog click then maps a row index back through that
     * same list. This menu adds no mileage or audio entries, and it adds set_switch only when the
     * MAC is not blank.
     */
    class DeviceMenuAdapter extends BaseAdapter{
        Context context;

        public DeviceMenuAdapter(Context context) {
            this.context = context;
            UserInfo group = (UserInfo) adapter.getGroup(selectedGroup);
            menuItems.clear();

            menuItems.add(R.string.devmenu_item_lookup);
            menuItems.add(R.string.devmenu_item_modify);
            menuItems.add(R.string.devmenu_item_delete);
            // A blank MAC offers the reminder setting, a MAC starting with "00000" offers bind,
            // and any other MAC offers rebind and unbind.
            if (ResponseParser.isBlankString(group.mac))
                menuItems.add(R.string.trouble_info_settting);
            else if (group.mac.startsWith("00000")){
                menuItems.add(R.string.devmenu_item_bind);
            } else{
                menuItems.add(R.string.devmenu_item_rebind);
                menuItems.add(R.string.devmenu_item_unbind);
            }

            int isAudio = group.isAudio;
            int isSupportNewMileage = group.isSupportNewMileage;

            menuItems.add(R.string.devmenu_item_init_user);
            if (!ResponseParser.isBlankString(group.mac))
                menuItems.add(R.string.set_switch);
        }



        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Item and id are both the position; getView takes the label from menuItems instead.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View v, ViewGroup arg2) {
            View retview = v;
            // Reuses the recycled view when one is passed in and inflates only when v is null.
            if (v == null) {
                retview = View.inflate(context, R.layout.icon_select_item, null);
            }

            TextView c = (TextView) retview.findViewById(R.id.icon_select_text);
            c.setText(context.getResources().getString(menuItems.get(pos)));


            return retview;
        }

    }

    /**
     * Reloads the list while SoftUserManager still returns soft info, logging its user count
     * first; otherwise the activity closes.
     */
    public void reloadUserInfo() {
        JalraRioApp application = JalraRioApp.getInstance();
        SoftUserManager instance = SoftUserManager.getInstance(application);
        SoftRegisterInfo softInfo = instance.getSoftInfo();

        if (softInfo != null) {
            Logger.log("<UserInfoSize>:"
                    + softInfo.userInfos.size());
            loadData();
        } else {
            finish();
        }
    }

    /**
     * A null argument leaves groups as it was, which is still null on a first call. Each user gets
     * a fresh list from buildMenuItems, so groups.get(i) belongs to userInfos.get(i).
     */
    private void refreshGroups(List<UserInfo> userInfos2) {
        if (userInfos2 == null)
            return;

        if (groups == null)
            groups = new ArrayList<>();
        else
            groups.clear();

        for (UserInfo u : userInfos2) {
            IdListBean g = new IdListBean();
            g.setIds(buildMenuItems(u, new ArrayList<Integer>()));
            groups.add(g);
        }
    }


    /**
     * Shared with DeviceMenuAdapter, which clears and refills it. showItemMenu's click handler
     * turns a row index into a string id through it. The parameter of the same name in
     * buildMenuItems hides this field.
     */
    private ArrayList<Integer> menuItems = new ArrayList<Integer>();

    /**
     * Appends to the given list and returns it; the order here is the grid order. Example: MAC
     * "00000…", `isSupportNewMileage` 1 gives lookup, modify, delete, bind, initmileage,
     * init_user, set_switch (7 items); `isAudio` 1 adds the audio switch after initmileage.
     */
    private ArrayList<Integer> buildMenuItems(UserInfo userInfo, ArrayList<Integer> menuItems){
        menuItems.add(R.string.devmenu_item_lookup);
        menuItems.add(R.string.devmenu_item_modify);
        menuItems.add(R.string.devmenu_item_delete);
        // a MAC starting with "00000" means no device is bound yet
        if (ResponseParser.isBlankString(userInfo.mac))
            menuItems.add(R.string.trouble_info_settting);
        else if (userInfo.mac.startsWith("00000")){
            menuItems.add(R.string.devmenu_item_bind);
        } else{
            menuItems.add(R.string.devmenu_item_rebind);
            menuItems.add(R.string.devmenu_item_unbind);
        }

        int isAudio = userInfo.isAudio;
        int isSupportNewMileage = userInfo.isSupportNewMileage;
        if (isSupportNewMileage == 1){
            menuItems.add(R.string.devmenu_item_initmileage);
        }
        if (isAudio == 1) {
            menuItems.add(R.string.audio_control);
        }

        menuItems.add(R.string.devmenu_item_init_user);
        menuItems.add(R.string.set_switch);

        return menuItems;
    }

    private void initTitle() {
        TextView title = findViewById(R.id.title1);
        title.setText(R.string.main_device_manager);
    }

    /**
     * Takes a string resource id, not a position, and compares it against each menu id in turn.
     * Every branch acts on the user at selectedGroup. For example, lookup opens the bind screen
     * with action type 3 and modify opens it with action type 2.
     */
    private void handleMenuAction(int itemPos) {
        if (itemPos == R.string.devmenu_item_lookup)
            startBindActivity(selectedGroup,3);
        else if (itemPos == R.string.devmenu_item_modify)
            startBindActivity(selectedGroup,2);
        else if (itemPos == R.string.devmenu_item_delete) {
            // Delete calls the unbind API, so without a network only the unavailable notice is
            // shown.
            if (!NetworkUtils.isNetworkAvailable(DeviceActivity.this)) {
                AppUtils.showNetworkUnavailable(DeviceActivity.this);
            } else
                showDeletePasswordDialog();
        } else if (itemPos == R.string.devmenu_item_bind || itemPos == R.string.devmenu_item_rebind) {
            new MacBinder(DeviceActivity.this, (UserInfo) adapter.getGroup(selectedGroup)).startBind();
        } else if (itemPos == R.string.devmenu_item_unbind) {
            new MacBinder(DeviceActivity.this, (UserInfo) adapter.getGroup(selectedGroup)).startUnbind();
        } else if (itemPos == R.string.devmenu_item_initmileage) {
            if (!NetworkUtils.isNetworkAvailable(DeviceActivity.this)) {
                AppUtils.showNetworkUnavailable(DeviceActivity.this);
                return;
            }
            UserInfo userInfo = (UserInfo) adapter.getGroup(selectedGroup);
            // For a blank MAC, mileage is initialized here through initMileage. Otherwise the
            // activity closes and broadcasts initMileageAction with the user's idc and isConfirm
            // set to true.
            if (ResponseParser.isBlankString(userInfo.mac)) {
                initMileage(userInfo, false);
            } else {
                finish();
                Intent intent = new Intent(MainActivity.initMileageAction);
                intent.putExtra("idc", userInfo.idc);
                intent.putExtra("isConfirm", true);
                sendBroadcast(intent);
            }
        } else if (itemPos == R.string.trouble_info_settting) {
            if (!NetworkUtils.isNetworkAvailable(this))
                AppUtils.showNetworkUnavailable(this);
            else {
                UserInfo user = (UserInfo) adapter.getGroup(this.selectedGroup);
                // The reminder screen opens only for users whose MAC is blank; other users return
                // silently.
                if (!ResponseParser.isBlankString(user.mac))
                    return;
                Intent it = new Intent(this, RemindSetActivity.class);
                it.putExtra("sn", user.account);
                startActivity(it);
            }
        }else if(itemPos == R.string.audio_control){
            UserInfo user = (UserInfo) adapter.getGroup(this.selectedGroup);
            if (user != null){
                if (user.isAudio == 1){
                    mContext.startActivity(new Intent(mContext,AudioControlActivity.class).putExtra("sn",user.account));
                }

            }

        } else if (itemPos == R.string.devmenu_item_init_user) {
            // Calls changeSN with this user and 1, then broadcasts both refresh actions so the
            // main page and this list reload.
            changeSN((UserInfo) adapter.getGroup(this.selectedGroup), 1);
            sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
            sendBroadcast(new Intent(refreshAction));
        } else if (itemPos == R.string.set_switch){
            if (!NetworkUtils.isNetworkAvailable(this)) {
                AppUtils.showNetworkUnavailable(this);
                return;
            }
            Intent intent = new Intent(this, SwitchSettingActivity.class);
            // Sends the whole UserInfo as the "user" extra.
            intent.putExtra("user",(UserInfo)adapter.getGroup(this.selectedGroup));
            startActivity(intent);
        }
    }

    /**
     * Puts the selected user's account and password into intent_sn and intent_pwd, with the type
     * under action_type. The user comes from selectedGroup. Request code 200 returns to
     * onActivityResult, where result 11 reloads the list and result 12 closes this activity as
     * well.
     */
    private void startBindActivity(int position , int type) {
        Intent intent = new Intent(DeviceActivity.this, SoftBindDeiviceActivity.class);
        intent.putExtra("action_type", type);
        String sn = ((UserInfo) adapter.getGroup(selectedGroup)).account;
        String pwd = ((UserInfo) adapter.getGroup(selectedGroup)).password;
        intent.putExtra("intent_sn", sn);
        intent.putExtra("intent_pwd", pwd);
        startActivityForResult(intent, 200);
    }

    private void showItemMenu(View view, int itemPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
        // Building the adapter here refills menuItems before the click handler reads
        // menuItems.get(which). Row 0 is checked at first.
        builder.setSingleChoiceItems(new DeviceMenuAdapter(DeviceActivity.this), 0, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                handleMenuAction(menuItems.get(which));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Uses the green background when this account equals mCurUser's account, and the translucent
     * white one otherwise. An expanded group hides rl_bottom and uses the darker top background
     * (alpha 60 against 25).
     */
    private void bindParentView(CommonViewHolder holder, UserInfo userInfo, boolean isExpanded, int groupPosition) {
        holder.setBackgroundResource2(R.id.device_user,
                (mCurUser != null && userInfo.account.equals(mCurUser.account)) ? R.drawable.cricle_green2_bg : R.drawable.cricle_white_alpha_43_bg);

        if (isExpanded) {
            holder.setVisibility2(R.id.rl_bottom, View.GONE);
            holder.setBackgroundResource2(R.id.ll_top,
                    R.drawable.bg_alpha_60_black_top_4_corner_corner);
        } else {
            holder.setVisibility2(R.id.rl_bottom, View.VISIBLE);
            holder.setBackgroundResource2(R.id.ll_top,
                    R.drawable.bg_alpha_25_black_top_4_corner_corner);
        }

        // Tapping ll_select does the same as the init_user menu action.
        holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSN(userInfo, 1);
                sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                sendBroadcast(new Intent(refreshAction));
            }
        });

        bindDeviceInfo(holder,userInfo,isExpanded,groupPosition);

    }

    /**
     * Shows the account, then one of two things: a red "no MAC bound" text when the MAC starts
     * with "00000", or otherwise the first fault group's time formatted with group_title_date. Car
     * style comes from RegisterDao and is empty when no record exists.
     */
    private void bindDeviceInfo(CommonViewHolder holder, UserInfo userInfo, boolean isExpanded, int groupPosition){
        holder.setText2(R.id.device_vipcode, userInfo.account);
        List<FaultGroup> faultGroupList = FaultInfoDao.getInstance(JalraRioApp.getInstance()).groupFaultsByAccount(userInfo.account);
        if (!ResponseParser.isBlankString(userInfo.mac) && userInfo.mac.startsWith("00000")) {
            holder.setTextAndColor(R.id.device_lasttime,
                    JalraRioApp.getInstance().getResources().getString(R.string.nomacbind), 0xFFFF0000);

        } else {
            String date = "";
            // Only the first fault group's timestamp is used; when there are no groups the date
            // stays an empty string.
            if (faultGroupList !=null && faultGroupList.size()!=0 && !ResponseParser.isBlankString(faultGroupList.get(0).timestamp+"")){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(faultGroupList.get(0).timestamp);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March is 2 and is shown
                // as 3.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                int sec = calendar.get(Calendar.SECOND);

                date = String.format(getString(R.string.group_title_date), year, month,
                        day, hour, min, sec);
            }

            holder.setText2(R.id.device_lasttime,date);
            holder.setTextColor2(R.id.device_lasttime,JalraRioApp.getInstance().getResources().getColor(R.color.alpha_70_percent_white));
        }

        RegisterInfo byAccount = RegisterDao.getInstance(JalraRioApp.getInstance()).findByAccount(userInfo.account);
        String carStyle = byAccount == null ? "" : (byAccount.carType);

        holder.setText2(R.id.device_carstyle, carStyle);
    }

    /**
     * Each grid button stores `groupPosition` as `selectedGroup` before dispatching. Tapping a
     * cell or the up row collapses the group at `groupPosition`.
     */
    private void bindChildView(CommonViewHolder holder, IdListBean childData, boolean isLastChild, int childPosition, final int groupPosition) {
        GridView gridView = (GridView) holder.getView(R.id.gridview);
        // A new list adapter is built on each bind. Each cell's label is its string id, and its
        // click goes through bindItemClick with this group's position.
        BaseListAdapter adapter = new BaseListAdapter<Integer>(this, childData.getIds(),
                R.layout.device_item_child_gride_item) {
            @Override
            public void bindView(CommonViewHolder holder, Integer object, int position) {
                holder.setTextRes(R.id.btn_name, object);
                bindItemClick(holder.getView(R.id.btn_name), object, groupPosition);
            }


        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandableListView.collapseGroup(groupPosition);
            }
        });

        holder.getView(R.id.ll_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableListView.collapseGroup(groupPosition);
            }
        });
    }

    /**
     * Records the group before dispatching so that handleMenuAction and the methods it calls read
     * the right user from the adapter.
     */
    private void bindItemClick(View view, final Integer object, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGroup = position;
                handleMenuAction(object);
            }
        });
    }


    private void initExpandList() {
        // The group type is UserInfo and the child type is IdListBean; both binders delegate to
        // this activity's methods.
        adapter = new BaseGroupExpandableAdapter<UserInfo, IdListBean>(this, R.layout.device_item_parent, R.layout.device_item_child) {
            @Override
            public void bindGroupView(CommonViewHolder holder, UserInfo group, boolean isExpanded, int groupPosition) {
                bindParentView(holder, group, isExpanded, groupPosition);
            }

            @Override
            public void bindChildView(CommonViewHolder holder, IdListBean childData, boolean isLastChild, int childPosition, int groupPosition) {
                DeviceActivity.this.bindChildView(holder, childData, isLastChild, childPosition, groupPosition);
            }
        };
        expandableListView.setAdapter(adapter);
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes the current user first, then reloads. reloadUserInfo closes the
                // activity if the soft info is gone.
                getCurrentUserInfo("");
                reloadUserInfo();
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter(refreshAction));
    }



    /**
     * Sets groups and children together before notifyDataSetChanged, so each user row and its
     * button grid come from the same read.
     */
    private void loadData() {
        userInfos = UserInfoDao.getInstance(getApplicationContext()).getAllUsers();
        refreshGroups(userInfos);
        adapter.setGroups(userInfos);
        adapter.setChildren(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result carries a non-blank "sn", a task is posted that looks up that user and
        // starts binding if the MAC starts with "00000". Posting moves the work, and its dialogs,
        // out of this callback onto the main thread. A returned Intent without a usable sn returns
        // early and skips the result-code handling below.
        if (data != null) {
            String account;
            if (data ==null){
                account = null;
            }else{
                account = data.getStringExtra("sn");
            }
            if (ResponseParser.isBlankString(account))
                return;

            stObdHandler.post(new Runnable() {

                public void run() {
                    UserInfo userInfo = UserInfoDao.getInstance(getApplicationContext()).findByAccount(account);
                    if (userInfo == null)
                        return;

                    if (!ResponseParser.isBlankString(userInfo.mac) && userInfo.mac.startsWith("00000"))
                        new MacBinder(DeviceActivity.this, userInfo).startBind();
                }
            });
        }
        // Result 12 is passed on to this activity's caller and closes it; result 11 reloads the
        // list.
        if (resultCode == 12){
            setResult(resultCode);
            finish();

        }else if (resultCode == 11){
            reloadUserInfo();
        }
    }


    /**
     * Opens BindSnActivity with request code 200, as the add row in onItemClick does.
     */
    @OnClick({R.id.btn_activate})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activate:
                startActivityForResult(new Intent(this, BindSnActivity.class), 200);
                break;
        }
    }


    private void unregisterRefreshReceiver() {
        // The null check covers the case where registration never ran.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();

        // After this, late messages skip processMessage because of the null check in the callback.
        if (messageHelper !=null){
            messageHelper.clearHandler(null);
            messageHelper = null;
        }

    }

    /**
     * Deletes only when the trimmed input equals softInfo.Pwd. A wrong password keeps the dialog
     * open through setDismissOnClickState(false) and shows a toast. When there is no soft info,
     * the unbind-failed toast is shown instead.
     */
    private void showDeletePasswordDialog() {
        final InputDialog inputDialog = new InputDialog(this);

        inputDialog.setTipText(getString(R.string.please_input_login_pwd1));
        inputDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String password = inputDialog.getPwd().toString().trim();
                if (softInfo != null) {
                    if (password.equals(softInfo.Pwd))
                        deleteSelectedDevice();
                    else {
                        inputDialog.setDismissOnClickState(false);
                        ToastUtil.show(getApplicationContext(), R.string.login_pwd_d);
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), getString(R.string.unbind_faild));
                }
            }
        });
        inputDialog.setNegativeButton(R.string.cancel, null);
        inputDialog.show();
    }

    private void deleteSelectedDevice() {
        deleteDevice((UserInfo) adapter.getGroup(selectedGroup));
    }

    /**
     * Shows progress, then on a worker thread calls the unbind URL with sn, customerID and
     * productid, passing 2 to getWithRetry. Only a parsed flag of "1" counts as success.
     */
    private void deleteDevice(final UserInfo user) {
        messageHelper.sendShowMessage(getString(R.string.device_deleteing));
        // The thread keeps its own reference, so it can still dismiss the dialog after onDestroy
        // sets the field to null.
        final ProgressDialogHandler helper = messageHelper;
        new Thread(new Runnable() {
            Context context = DeviceActivity.this;
            public void run() {
                SoftUserManager instance = SoftUserManager.getInstance(JalraRioApp.getInstance());
                SoftRegisterInfo softInfo = instance.getSoftInfo();

                HashMap p = new HashMap();
                p.put("sn", user.account);
                p.put("customerID", softInfo.UserID);
                p.put("productid", user.ID);
                HttpResponse res = HttpUtil.getWithRetry(context, ApiUrls.unBoundDeviceUrl(), p, 2);
                if (res.success && !ResponseParser.isBlankString((String)res.data)) {
                    Result result = ResponseParser.parseSimpleResult((String)res.data);
                    if ("1".equals(result.flag)) {
                        helper.sendDismissMessage(getString(R.string.device_delete_success));
                        // On success the user is removed and a reload is queued on the main-thread
                        // handler, because reloadUserInfo touches the adapter. Local records keyed
                        // by the account or idc are then deleted; TTSDataInfo is cleared
                        // completely.
                        SoftUserManager.getInstance(JalraRioApp.getInstance()).deleteUser(user.account);
                        getCurrentUserInfo("", false);
                        handler.sendEmptyMessage(0);
                        FaultInfoDao.getInstance(JalraRioApp.getInstance()).deleteFaultsByAccount(user.account);
                        CheckResultDao.getInstance(JalraRioApp.getInstance()).deleteResultsByIdc(user.idc);
                        DataSupport.deleteAll(SolutionData.class,"idc = ?",user.idc);
                        DataSupport.deleteAll(MaintainProDataList.class,"idc = ?",user.idc);
                        DataSupport.deleteAll(MainMsgData.class,"idc = ?",user.idc);
                        DataSupport.deleteAll(TTSDataInfo.class);
                        new SimDao().deleteBySn(user.account);
                        new ModelAppDao().deleteModelAppsBySnNum(user.account);

                        context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                    } else
                        helper.sendDismissMessage(result.message);
                } else {
                    // A failed request or an empty response dismisses the dialog with a fixed
                    // failure text.
                    helper.sendDismissMessage("解绑失败");
                }
            }
        }).start();
    }

    /**
     * Created as a field on the main thread, so a message from the delete thread runs
     * reloadUserInfo on the UI thread. The message contents are not read.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            reloadUserInfo();
        }
    };





    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the user count is the trailing add row and opens BindSnActivity; any
        // other position selects that user and shows the menu dialog.
        if (position == userInfos.size()) {
            Intent intent = new Intent(DeviceActivity.this, BindSnActivity.class);
            startActivityForResult(intent, 200);
        } else {
            selectedGroup = position;
            showItemMenu(view, position);
        }
    }
}
