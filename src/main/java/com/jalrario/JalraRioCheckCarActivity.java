/*
 * Car check screen that either runs a Bluetooth OBD command against the stored users' devices or
 * plays a demo walkthrough, then opens the check history or a result dialog. One handler,
 * delayHandler, drives both timed sequences: message 1 steps through the fault_scan items, and
 * message 0 ticks through the fault_systems panel; OBD events are posted to the same handler.
 * Setting cancelled stops every pending step and the history jump. When faults are read, the
 * history opens only after TroubleService broadcasts the upload outcome to stateChanged; otherwise
 * the walkthrough ends on a timer. onDestroy unregisters the receiver, removes the history jump,
 * cancels the OBD thread and clears the app's keepAlive flag.
 */
package com.jalrario;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.image.ImageLoader;
import com.jalrario.obd.BluetoothObdThread;
import com.jalrario.obd.PidDefinition;
import com.jalrario.obd.command.FaultCodeResponse;
import com.jalrario.service.TroubleService;
import com.jalrario.util.FrameAnimator;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;

public class JalraRioCheckCarActivity extends BaseActivity {

    /**
     * Filled in by JalraRioCheckCarActivity_ViewBinding.
     */
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.top)
    RelativeLayout rlSet;

    /**
     * The "from_type" extra; 1 means the screen was opened for the user given by the "idc" extra.
     */
    private int fromType = -1;
    private BroadcastReceiver stateReceiver;
    /**
     * The "device_type" extra; value 2 skips the OBD scan and runs the walkthrough instead.
     */
    private int deviceType = -1;
    /**
     * The "from_tag" extra that chooses the command in startScan: 1 InitMileage, 2 ClearCode, 3
     * CheckCarbornDesposition, anything else ReadTrouble.
     */
    private int scanMode = -1;

    /**
     * 0 before the walkthrough starts; each message 1 raises it by one, and advanceFaultScan reads
     * it.
     */
    private int scanStep = 0;
    private int frameDelay = 50;

    private String[] faultScanItems = null;
    private ImageView animationView;
    private FrameAnimator frameAnimator;
    private boolean cancelled;

    /**
     * Message 0 advances the system-check tick and message 1 the fault-scan step; each handler
     * call then decides whether to schedule the next step.
     */
    SafeHandler delayHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                curCheckingCount++;
                advanceSystemCheck();
            } else if (msg.what == 1) {
                scanStep++;
                advanceFaultScan();
            }
            return false;
        }
    });
    /**
     * Skipped once cancelled, so a closed screen never opens history. result_type 0 (demo) is sent
     * only for device type 1 or unknown (-1), and never after faults were read from a box.
     */
    private Runnable historyJumper = new Runnable() {
        @Override
        public void run() {
            // Checked here as well because this runnable can already be queued when the screen
            // closes.
            if (cancelled) return;
            Intent intent = new Intent(mContext, PhysicalExaminationHistoryActivity.class);
            if (!faultsRead && (deviceType == 1 || deviceType == -1)) {
                intent.putExtra("result_type", 0);
            }
            // finish follows, so going back from the history does not return to this screen.
            startActivity(intent);
            finish();
        }
    };

    /**
     * All three actions go to stateChanged, which tells them apart only by their extras.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter("com.jalrario.trouble.statechanged");
        filter.addAction("com.jalrario.trouble.update_success");
        filter.addAction("com.jalrario.ACTION_BEGIN_UPLOAD_TROBLE");
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws; that exception is only printed.
     */
    private void unregisterStateReceiver() {
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stateChanged(intent);
            }
        };
    }

    /**
     * The fault_scan array is loaded once; the first message, after 1 s, raises scanStep from 0 to
     * 1, and the cancel button stays hidden during the walkthrough.
     */
    private void startFaultScan() {
        if (faultScanItems == null) {
            faultScanItems = getResources().getStringArray(R.array.fault_scan);
        }

        ImageView cancel = (ImageView) findViewById(R.id.cancel);

        if (null != cancel)
            cancel.setVisibility(View.INVISIBLE);

        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 1000L);
    }

    private void startScan() {
        BluetoothObdThread.CommandType commandType;
        if (scanMode == 1) {
            // The mileage is read only in mode 1; other modes pass the default 0 to setMileage.
            newInitMileage = this.getIntent().getIntExtra("KEY_DATA", 0);
            commandType = BluetoothObdThread.CommandType.InitMileage;
        } else if (scanMode == 2) {
            commandType = BluetoothObdThread.CommandType.ClearCode;
        } else if (scanMode == 3) {
            commandType = BluetoothObdThread.CommandType.CheckCarbornDesposition;
        } else {
            commandType = BluetoothObdThread.CommandType.ReadTrouble;
        }
        startScanAction(commandType);
    }

    private void initAnimation() {
        final int[] frameIds = {R.drawable.scan_car_01, R.drawable.scan_car_02, R.drawable.scan_car_03,
                R.drawable.scan_car_04, R.drawable.scan_car_05, R.drawable.scan_car_06, R.drawable.scan_car_07,
                R.drawable.scan_car_08, R.drawable.scan_car_09, R.drawable.scan_car_10, R.drawable.scan_car_11,
                R.drawable.scan_car_12, R.drawable.scan_car_13, R.drawable.scan_car_14, R.drawable.scan_car_15,
                R.drawable.scan_car_16, R.drawable.scan_car_17, R.drawable.scan_car_18, R.drawable.scan_car_19,
                R.drawable.scan_car_20, R.drawable.scan_car_21, R.drawable.scan_car_22, R.drawable.scan_car_23,
                R.drawable.scan_car_24, R.drawable.scan_car_25, R.drawable.scan_car_26, R.drawable.scan_car_27,
                R.drawable.scan_car_28, R.drawable.scan_car_29, R.drawable.scan_car_30, R.drawable.scan_car_31,
                R.drawable.scan_car_32, R.drawable.scan_car_33, R.drawable.scan_car_34};

        animationView = (ImageView) this.findViewById(R.id.animation);
        frameAnimator = new FrameAnimator(animationView, frameIds, frameDelay, true, null);
    }

    /**
     * With N fault_scan items, steps 1 to N each schedule the next step 1 s later, and step N+1
     * switches to the check panel. For example, with N=3 the messages arrive at about 1, 2, 3 and
     * 4 s, and the panel appears at 4 s.
     */
    protected void advanceFaultScan() {
        if (cancelled) return;
        if (scanStep > 0 && scanStep <= faultScanItems.length) {
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 1000L);
        } else if (scanStep == faultScanItems.length + 1) {
            showCheckingView();

            if (checkItems == null) checkItems = getResources().getStringArray(R.array.fault_systems);

            this.isChecking = true;
            this.curCheckingCount = 0;
            // An immediate message 0 raises curCheckingCount to 1 and starts the ticks.
            delayHandler.sendEmptyMessage(0);
        }
    }

    /**
     * With M fault_systems items, counts 1 to M each schedule the next tick 200 ms later; at M+1
     * the history opens 1 s later unless faults were read, in which case stateChanged opens it.
     * For example, with M=5 the count reaches 6 after about 1 s.
     */
    public void advanceSystemCheck() {
        // onDestroy sets both views to null, so ticks still queued end here.
        if (checkPanel == null) return;
        if (checkingListView == null) return;
        if (cancelled) return;
        if (curCheckingCount > 0 && curCheckingCount <= checkItems.length) {
            delayHandler.sendEmptyMessageDelayed(0, 200L);
        } else if (curCheckingCount == checkItems.length + 1 && !faultsRead) {
            delayHandler.postDelayed(historyJumper, 1000L);
        }
    }

    /**
     * Ends the walkthrough chains and the history jump as well as the frame animation, because all
     * of them check cancelled.
     */
    public void stopAnimation() {
        cancelled = true;
        if (frameAnimator != null) {
            frameAnimator.setStopped(cancelled);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_car);

        // Stays true until onDestroy, so the app stays alive while the check runs.
        JalraRioApp.getInstance().setKeepAlive(true);
        deviceType = getIntent().getIntExtra("device_type", -1);
        scanMode = getIntent().getIntExtra("from_tag", -1);
        fromType = getIntent().getIntExtra("from_type", fromType);
        cancelled = false;
        initAnimation();
        createStateReceiver();
        registerStateReceiver();

        // A blank or unknown idc shows demo data with the walkthrough and returns early; a known
        // idc loads that user and continues below.
        if (fromType == 1) {
            String idc = getIntent().getStringExtra("idc");
            if (ResponseParser.isBlankString(idc) ||
                    UserInfoDao.getInstance(JalraRioApp.getInstance()).findByIdc(idc) == null) {
                startFaultScan();

                carNum.setText(R.string.demo_data);
                Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
                getCurrentUserInfo("");
                TextView tvTitle = (TextView) findViewById(R.id.title1);
                String title = getIntent().getStringExtra("ITEM_TITLE");
                // The "ITEM_TITLE" extra overrides the default title only when it is not empty.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(R.string.main_car_test);
                } else {
                    tvTitle.setText(title);
                }
                return;
            } else {
                getCurrentUserInfo(idc);
            }
        }

        // With no users in softInfo, the screen shows demo data and runs the walkthrough.
        if (softInfo == null || softInfo.userInfos == null || softInfo.userInfos.size() == 0) {
            carNum.setText(R.string.demo_data);
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            startFaultScan();
        } else {
            // When no current user is set, it retries with an empty idc; if there is still none,
            // the demo labels are shown.
            if (mCurUser == null) {
                getCurrentUserInfo("");
                if (mCurUser == null) {
                    carNum.setText(R.string.demo_data);
                    Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
                } else {
                    carNum.setText(mCurUser.carNum);
                    ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
                }
            } else {
                carNum.setText(mCurUser.carNum);
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
            }


            // Only users with a MAC are counted: with exactly one, its plate is shown; with zero
            // or several, the scanning text is shown. In both cases the logo becomes the demo logo
            // before the scan starts.
            if (deviceType != 2) {
                UserInfo info = null;
                int count = 0;
                for (UserInfo userInfo : softInfo.userInfos) {
                    if (!ResponseParser.isBlankString(userInfo.mac)) {
                        info = userInfo;
                        count++;
                    }
                }

                //当前绑定了多个车辆，取消显示车牌号
                if (count == 1) {
                    carNum.setText(info != null ? info.carNum : getString(R.string.scanning));
                } else {
                    carNum.setText(getString(R.string.scanning));
                }
                Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
                startScan();
            } else {
                startFaultScan();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (stateReceiver != null) {
            unregisterStateReceiver();
        }

        if (animationView != null) {
            // Resource 0 removes the view's background drawable.
            animationView.setBackgroundResource(0);
        }

        // 移除延时任务
        if (delayHandler != null && historyJumper != null) {
            // Removes a history jump that is still pending, so it does not start the history after
            // the screen is gone.
            delayHandler.removeCallbacks(historyJumper);
        }

        // Makes advanceSystemCheck stop at its null checks.
        checkPanel = null;
        checkingListView = null;

        cancelled = true;
        if (frameAnimator != null) {
            frameAnimator.setStopped(cancelled);
        }
        if (obdThread != null) {
            // obdThread is null once THREAD_END has been handled, so a finished thread is not
            // cancelled.
            obdThread.cancel();
        }

        JalraRioApp.getInstance().setKeepAlive(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * The OBD run behind startScan: the members below were missing from this screen. A fault read
     * shows the system check ticks and ends on the history once its upload has ended
     * (stateChanged); any other command shows its last result message and closes the screen.
     */
    private String[] checkItems;
    private boolean isChecking;
    private int curCheckingCount;
    private View checkPanel;
    private ListView checkingListView;
    /** Mileage sent with InitMileage (from_tag 1, int extra KEY_DATA). */
    private int newInitMileage;
    private BluetoothObdThread obdThread;
    /**
     * Set on the first fault-code read; after that the history waits for stateChanged, the demo
     * result_type is not sent and no closing dialog is shown.
     */
    private boolean faultsRead;
    /**
     * The last result or error text, used as a fallback for the closing dialog.
     */
    private String lastResult;
    /**
     * Set when the clear confirmation returns OK and never reset, so later ClearCode runs on this
     * screen skip the confirmation.
     */
    private boolean clearConfirmed;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the clear confirmation started in startScanAction; any result other
        // than OK closes the screen.
        if (requestCode != 2) return;
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        clearConfirmed = true;
        startScanAction(BluetoothObdThread.CommandType.ClearCode);
    }

    /**
     * Runs the command on the stored users' OBD devices (those with a MAC). Without any, there is
     * nothing to connect to, so the walkthrough runs and ends on the history screen.
     */
    private void startScanAction(BluetoothObdThread.CommandType commandType) {
        // Collects the MACs of all stored users, whatever softInfo holds; duplicate MACs are kept.
        ArrayList<String> macs = new ArrayList<String>();
        for (UserInfo userInfo : UserInfoDao.getInstance(this).getAllUsers()) {
            if (!ResponseParser.isBlankString(userInfo.mac)) {
                macs.add(userInfo.mac);
            }
        }
        if (macs.isEmpty()) {
            startFaultScan();
            return;
        }
        // A clear runs once ObdTroubleClearActivity's confirmation comes back (onActivityResult).
        if (commandType == BluetoothObdThread.CommandType.ClearCode && !clearConfirmed) {
            startActivityForResult(new Intent(this, ObdTroubleClearActivity.class), 2);
            return;
        }
        // Reset for each run, so results from an earlier run do not affect this one.
        faultsRead = false;
        lastResult = null;
        obdThread = new BluetoothObdThread(getApplicationContext(), BluetoothAdapter.getDefaultAdapter(), macs, obdListener);
        obdThread.setCommandType(commandType);
        obdThread.setMileage(newInitMileage);
        obdThread.setHighPriority(true);
        obdThread.start();
    }

    /**
     * Called on the OBD thread. Connection and read results go through TroubleService as in a
     * background scan (protocol bytes on connect, firmware version, fault upload through
     * WService); the screen is updated on the UI thread.
     */
    private final BluetoothObdThread.ObdEventListener obdListener = new BluetoothObdThread.ObdEventListener() {
        @Override
        public void OnOBDConnectEvent(final PidDefinition event) {
            // A local copy, because obdThread is set to null on the handler thread when THREAD_END
            // arrives.
            BluetoothObdThread thread = obdThread;
            // Only a connect end and a read end that has a decoder are passed to TroubleService,
            // with false as the last argument.
            if (thread != null && (event.mode == BluetoothObdThread.ObdEventType.THREAD_CONNECT_END
                    || (event.mode == BluetoothObdThread.ObdEventType.COMMAND_READ_END && event.decoder != null))) {
                TroubleService.handleScanEvent(getApplicationContext(), thread.getDeviceAddress(), thread, event, false);
            }
            // Every event, whether passed to TroubleService or not, is also handed to onObdEvent
            // through delayHandler.
            delayHandler.post(new Runnable() {
                @Override
                public void run() {
                    onObdEvent(event);
                }
            });
        }
    };

    private void onObdEvent(PidDefinition event) {
        if (cancelled) return;
        BluetoothObdThread.ObdEventType mode = event.mode;
        // Events with a blank name leave the status text and lastResult unchanged.
        if (!ResponseParser.isBlankString(event.name)) {
            TextView statusView = (TextView) findViewById(R.id.tv_check_status);
            if (statusView != null) statusView.setText(event.name);
            // Results and errors are kept for the closing message.
            if (event.signed || mode == BluetoothObdThread.ObdEventType.THREAD_OPENBT_ERROR
                    || mode == BluetoothObdThread.ObdEventType.THREAD_ERROR_NOTFOUND
                    || mode == BluetoothObdThread.ObdEventType.THREAD_CONNECT_ERROR
                    || mode == BluetoothObdThread.ObdEventType.COMMAND_READ_ERROR) {
                lastResult = event.name;
            }
        }
        // Only the first fault-code read starts the check panel; later reads in the same run
        // change only the status text.
        if (mode == BluetoothObdThread.ObdEventType.COMMAND_READ_END && event.decoder instanceof FaultCodeResponse && !faultsRead) {
            faultsRead = true;
            showCheckingView();
            this.isChecking = true;
            this.curCheckingCount = 0;
            delayHandler.sendEmptyMessage(0);
        } else if (mode == BluetoothObdThread.ObdEventType.THREAD_END) {
            obdThread = null;
            if (!faultsRead) {
                // The dialog text is chosen in order: a String cachedValue, then lastResult, then
                // the event's own name.
                String message = event.cachedValue instanceof String ? (String) event.cachedValue : lastResult;
                JalraRioDialog dialog = new JalraRioDialog(this);
                dialog.setMessage(ResponseParser.isBlankString(message) ? event.name : message);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Shows the system-check panel listing the fault_systems entries that advanceSystemCheck ticks
     * through.
     */
    private void showCheckingView() {
        // Loaded lazily; this same array sets the tick bounds in advanceSystemCheck.
        if (checkItems == null) checkItems = getResources().getStringArray(R.array.fault_systems);
        checkPanel = findViewById(R.id.rl_checking);
        checkingListView = (ListView) findViewById(R.id.lv_checking);
        checkPanel.setVisibility(View.VISIBLE);
        checkingListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, checkItems));
    }

    /**
     * TroubleService reports the upload of the read faults: its progress ("message"), a failed
     * first upload ("uploadstatus" is not 1; the data stays cached for a later re-upload) or the
     * stored analysis (update_success). The screen stays (and keeps the app alive, so the analysis
     * is polled) until the upload has ended, then shows the history.
     */
    private void stateChanged(Intent intent) {
        // A progress message only updates the status text and returns, so it never triggers the
        // history.
        String message = intent.getStringExtra("message");
        if (message != null) {
            ((TextView) findViewById(R.id.tv_check_status)).setText(message);
            return;
        }
        // A missing "uploadstatus" extra defaults to 1, so broadcasts without it, such as
        // update_success, count as success.
        if (intent.getIntExtra("uploadstatus", 1) != 1) {
            ToastUtil.showToast(mContext, R.string.fault_upload_failed);
        }
        // Walkthrough runs (faultsRead false) never open the history from here; they end on
        // advanceSystemCheck's timer.
        if (faultsRead) delayHandler.post(historyJumper);
    }

}
