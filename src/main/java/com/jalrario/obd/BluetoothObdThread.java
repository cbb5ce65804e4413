/*
 * Runs one Bluetooth session with an OBD adapter on its own thread. It turns on the adapter if
 * needed and discovers a device whose address is in the supplied list. It then pairs, opens an
 * RFCOMM socket and runs the single job picked by commandType: read fault codes, clear codes,
 * reset mileage or check carbon deposits. Each protocol step is a FaultDataCodec command that runs
 * as its own thread over the shared socket streams, and runCommand polls it while honoring the
 * cancelled flag and the command's timeout. A static list of active threads lets one instance work
 * at a time, every step is reported to an ObdEventListener as a PidDefinition, and run's finally
 * block undoes the wake lock, the streams and any Bluetooth power-on this thread caused.
 */
package com.jalrario.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.obd.command.CarbonCheckCommand;
import com.jalrario.obd.command.ClearCodeCommand;
import com.jalrario.obd.command.FaultCodeResponse;
import com.jalrario.obd.command.FaultDataCodec;
import com.jalrario.obd.command.HandshakeCommand;
import com.jalrario.obd.command.InitMileageCommand;
import com.jalrario.obd.command.ReadCodeCommand;
import com.jalrario.obd.command.StatusCheckCommand;
import com.jalrario.obd.command.UpgradeCommand;
import com.jalrario.obd.command.UserHandshakeCommand;
import com.jalrario.service.SoftUpdateService;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BluetoothPairingHelper;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Extends Thread so start() runs the whole session in run(). Stopping is cooperative: cancel()
 * only sets a flag, which the wait loops, the scan loop and the command polls check at their next
 * step.
 */
public class BluetoothObdThread extends Thread {
    //保护其他蓝牙连接线程的变量
    private static ArrayList<BluetoothObdThread> activeThreads = new ArrayList<BluetoothObdThread>();
    /**
     * SPP专用的UUID
     */
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by the discovery receiver when any device named "jalrario" (trimmed, any case) or an
     * unnamed device of class 7936 is seen, even if its address is not in deviceList. After a
     * failed scan, run uses it only to choose between the two not-found messages.
     */
    protected boolean jalrarioFound;
    /**
     * 保存连接设备的Socket对象
     */
    protected BluetoothSocket socket = null;
    /**
     * 取消/终止本线程标记
     */
    protected volatile boolean cancelled = true;
    /**
     * 用于通信的输入流
     */
    protected InputStream inputStream = null;
    /**
     * 用于通信的输出流
     */
    protected OutputStream outputStream = null;
    protected int readTimeout = 1000;
    protected String targetName = null;
    /**
     * 是否由本线程启用了蓝牙模块
     */
    protected boolean enabledByApp = false;
    protected int retryLimit = 1;
    /**
     * 发现设备次数上限
     */
    protected int attemptCount = 3;
    /**
     * 每次发现设备失败后的重试间隔时间（毫秒）
     */
    protected int retryWait = 3000;
    /**
     * 本次匹配上的蓝牙设备
     */
    protected String deviceAddress = null;
    /**
     * Recomputed by the discovery receiver for each list entry it compares. An entry prefixed with
     * "0|" sets it to false, and upgradeFirmware returns false at once in that case.
     */
    protected boolean useAddressFilter = true;
    /**
     * The device looked up from deviceAddress in connectDevice; bondDevice and connectWithStyle
     * both work on it, so it must be set before either runs.
     */
    protected BluetoothDevice remoteDevice = null;
    /**
     * 待匹配蓝牙设备地址列表
     */
    protected ArrayList<String> deviceList = null;
    /**
     * 握手信息定义
     */
    protected byte requestId = 0x54;
    /**
     * Passed with requestId to UpgradeCommand; setProtocolBytes can overwrite it.
     */
    protected byte requestSub = 0x3F;
    /**
     * Sent with requestId in the user handshake; setProtocolBytes can overwrite it.
     */
    protected byte requestType = 0x30;
    /**
     * Read once in run to choose the wake lock kind: a screen-dim lock when true, a partial (CPU
     * only) lock when false.
     */
    protected boolean highPriority = false;
    /**
     * Odometer value sent by InitMileageCommand; it is read only in runInitMileage.
     */
    protected int mileage = 0;
    protected Context context = null;
    protected Resources resources = null;
    /**
     * May be null; every event raised in this class is guarded by a null check, so the session
     * also runs without a listener.
     */
    protected ObdEventListener eventListener = null;
    /**
     * Shared adapter used for enable/disable, discovery and getRemoteDevice; the constructor does
     * not check it, so it must be non-null.
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Decides which job run performs after connecting; it stays ReadTrouble unless setCommandType
     * is called before start().
     */
    private CommandType commandType = CommandType.ReadTrouble;
    /**
     * Registered only while scanDevices runs. It writes deviceAddress and jalrarioFound, which the
     * scan loop on this thread polls every 100 ms to decide when to stop.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) return;
                // Compares the found address with each list entry, ignoring case. An entry such as
                // "0|AA:BB:CC:DD:EE:FF" has its two-character prefix removed before the compare
                // and clears useAddressFilter. The flag therefore keeps the value set by the
                // matching entry, or by the last entry when none match.
                for (String b : deviceList) {
                    useAddressFilter = !b.startsWith("0|");
                    if (!useAddressFilter)
                        b = b.substring(2);
                    if ((b.equalsIgnoreCase(device.getAddress()))) {
                        deviceAddress = device.getAddress();
                        break;
                    }
                }
                // The name check does not depend on the address match, so a device can set
                // jalrarioFound without setting deviceAddress.
                String deviceName = device.getName();
                if (!ResponseParser.isBlankString(deviceName)) {
                    if (deviceName.trim().equalsIgnoreCase("jalrario")) {
                        jalrarioFound = true;
                        Logger.log("<<<已发现设备: " + device.getAddress());
                    }
                } else if (device.getBluetoothClass() != null && device.getBluetoothClass().getDeviceClass() == 7936) {
                    jalrarioFound = true;
                    Logger.log("<<<已发现设备: " + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };
    /**
     * UpgradeCommand calls these hooks to pick the firmware file, ask for a forced upgrade, report
     * progress and finish. They report to the listener and keep the file name and the MD5
     * preference entry in sync.
     */
    protected UpgradeCommand.Callback upgradeCallback = new UpgradeCommand.Callback() {

        // Returns false when no version can be read from the file name. It returns true without
        // hashing when no MD5 is stored under that version key. Otherwise the file's MD5 must
        // equal the stored one, compared ignoring case.
        private boolean isFileValid(String file) {
            File f = new File(context.getFilesDir(), file);
            String fileVersion = AppUtils.getFileVersion(file);
            if (ResponseParser.isBlankString(fileVersion))
                return false;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String md5 = sharedPref.getString(fileVersion, "");
            if (ResponseParser.isBlankString(md5))
                return true;
            String fileMD5 = PasswordEncoder.getFileMD5(f.getAbsolutePath());
            boolean result = md5.equalsIgnoreCase(fileMD5);
            Logger.log("checkFileMD5", String.valueOf(result));
            return result;
        }

        @Override
        public String onRequireBinFilePath(String deviceVersion, byte fileType, byte hardWareVersion) {
            // A blank result means no firmware file is on hand for this type and hardware version;
            // returning null tells the command there is nothing to flash.
            String file = AppUtils.findBinFile(context, fileType, hardWareVersion);
            if (ResponseParser.isBlankString(file))
                return null;
            if (!isFileValid(file))
                return null;
            // When the device version is unknown, shorter than 6 characters, or starts with a
            // character other than the fileType byte, the file is offered without any version
            // comparison.
            if (deviceVersion == null)
                return file;
            if (deviceVersion.length() < 6)
                return file;
            if ((byte) deviceVersion.charAt(0) != fileType) {
                Logger.log("OnRequireBinFilePath", file);
                return file;
            }
            boolean needUpgrade = false;
            try {
                // Compares the text after the first character as a number. Example: device
                // "A01.05" gives 1.05; if the file's version number parses to 1.06, needUpgrade is
                // true and the file is returned. A parse failure leaves needUpgrade false, so null
                // is returned.
                double f = Double.parseDouble(deviceVersion.substring(1));
                double f2 = Double.parseDouble(AppUtils.getVersionNumber(file));
                needUpgrade = f2 > f;
                if (needUpgrade)
                    Logger.log("OnRequireBinFilePath", file);
            } catch (Exception exc) {
            }
            return (needUpgrade) ? file : null;

        }

        @Override
        public void onForceUpgrade() {
            // Only tells the listener about the forced upgrade; the upgrade itself is driven by
            // UpgradeCommand.
            if (eventListener != null) {
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_UPGRADE, resources.getString(R.string.Upgrade_Enforce), false, null));
            }
        }

        @Override
        public void onProgress(int total, int done) {
            // Integer percentage: done 37 of total 150 gives 3700 / 150 = 24, which fills the
            // format placeholder in the Upgrade_Prgress string.
            String strRes = String.format(resources.getString(R.string.Upgrade_Prgress), (done * 100) / total);
            if (eventListener != null) {
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_UPGRADE, strRes, false, null));
            }
        }

        @Override
        public void onUpgradeFinished(Exception exc, String file) {
            // The end or error message is sent first. Only a successful upgrade goes on to rename
            // the flashed file.
            if (eventListener != null) {
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_UPGRADE, resources.getString((exc == null) ? R.string.Upgrade_End : R.string.Upgrade_Error), false, null));
            }

            if (exc != null)
                return;

            try {
                String fileVersion = AppUtils.getFileVersion(file);
                // Names whose version string is 11 characters or shorter keep their name. Longer
                // ones keep the first 6 characters plus the formatVersion form of the rest, and
                // the file is renamed to that plus ".bin".
                if (fileVersion.length() <= 11)
                    return;
                fileVersion = fileVersion.substring(0, 6) + AppUtils.formatVersion(fileVersion.substring(6));
                String msgInfo = "";
                File oldFile = new File(context.getFilesDir(), file);
                File newFile = new File(context.getFilesDir(), fileVersion + ".bin");
                // Removes an older file already holding the target name, unless it is the same
                // file, so that renameTo can succeed.
                if (newFile.exists() && !newFile.equals(oldFile))
                    newFile.delete();
                boolean isOk = oldFile.renameTo(newFile);
                if (isOk) {
                    // Copies the MD5 stored under the old version key to the new key, so
                    // isFileValid can still check the renamed file next time.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    String md5 = sharedPref.getString(AppUtils.getFileVersion(file), "");
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(fileVersion, md5);
                    editor.commit();
                    msgInfo = oldFile.getAbsolutePath() + " TO " + newFile.getAbsolutePath() + " OK.";
                } else
                    msgInfo = oldFile.getAbsolutePath() + " TO " + newFile.getAbsolutePath() + " Failure.";
                Logger.log(msgInfo);
            } catch (Exception exc2) {
                Logger.log(exc2);
            }
        }
    };

    /**
     * Only stores its arguments and caches the context's resources. deviceList must not be null,
     * because scanDevices and the discovery receiver iterate it.
     */
    public BluetoothObdThread(final Context ctx, BluetoothAdapter btAdapter, ArrayList<String> strList, ObdEventListener callBack) {
        context = ctx;
        bluetoothAdapter = btAdapter;
        deviceList = strList;
        eventListener = callBack;
        resources = context.getResources();
    }

    /**
     * Sleeps in 50 ms slices, mseconds / 50 of them, so 300 gives 6 slices and 120 gives 2 (100
     * ms). It returns false only when canCancel is set and the cancelled flag is seen. An
     * interruption ends the wait early but still returns true.
     */
    private boolean waitFor(int mseconds, boolean canCancel) {
        int count = mseconds / 50;
        try {
            for (int i = 0; i < count; i++) {
                if (canCancel) {
                    if (this.cancelled)
                        return false;
                }
                sleep(50);
            }
        } catch (Exception exc) {
        }
        return true;
    }

    /**
     * Returns false without contacting the device when useAddressFilter is off or
     * SoftUpdateService already reports an update. Otherwise it sets that shared flag for the
     * length of the command and clears it in finally, even on error. Exceptions are logged and
     * rethrown to readTroubleCodes.
     */
    private boolean upgradeFirmware(String version) throws Exception {
        if (!useAddressFilter)
            return false;
        if (SoftUpdateService.isUpdating)
            return false;
        try {
            SoftUpdateService.isUpdating = true;
            UpgradeCommand cmd = null;
            try {
                cmd = new UpgradeCommand(inputStream, outputStream, version, requestId, requestSub, upgradeCallback, context);
                runCommand(cmd);
                byte[] rst = cmd.getResponseData();
                // The first response byte decides the result: only 1 counts as upgraded. 0, 2, 4
                // and any other value give false.
                if (rst[0] == 0) {
                    //ERROR.
                    return false;
                } else if (rst[0] == 1) {
                    Logger.log("UpgradeCommand OK.");
                    return true;
                } else if (rst[0] == 2) {
                    return false;
                } else if (rst[0] == 4) {
                    return false;
                }
            } catch (Exception exc) {
                Logger.log("Run UpgradeCommand", exc);
                throw exc;
            }
        } finally {
            SoftUpdateService.isUpdating = false;
        }
        return false;
    }

    /**
     * Opens the socket in one of four ways: 0 calls createInsecureRfcommSocket on channel 1 by
     * reflection, 1 calls createRfcommSocket on channel 1 by reflection, 2 is a secure SDP lookup
     * of SPP_UUID, 3 is an insecure lookup. Any failure, reflection errors included, is logged,
     * the socket is closed, and false is returned.
     */
    private boolean connectWithStyle(int style) {
        if (this.cancelled)
            return false;
        try {
            if (style == 0) {
                socket = (BluetoothSocket) remoteDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(remoteDevice, 1);
            } else if (style == 1) {
                socket = (BluetoothSocket) remoteDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(remoteDevice, 1);
            } else if (style == 2) {
                socket = remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            } else if (style == 3) {
                socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            }
            // Blocks until the link is up or throws; the cancelled flag is not checked during this
            // call.
            socket.connect();
            return true;
        } catch (Exception exc) {
            Logger.log("connectStyle", exc);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Cancellable wait; callers use a false result to return early without raising an error.
     */
    private boolean waitInterruptible(int mseconds) {
        return waitFor(mseconds, true);
    }

    /**
     * Uses runCommandWithLimit, so the given timeout replaces the command's own. The wait also
     * ends when the app's keep-alive flag turns off.
     */
    private CarbonCheckCommand runCarbonCheck(int timeout) throws Exception {
        try {
            CarbonCheckCommand cmd = new CarbonCheckCommand(inputStream, outputStream);
            runCommandWithLimit(cmd, timeout);
            Logger.log("ClearCmd OK.");
            return cmd;
        } catch (Exception exc) {
            Logger.log("Run CheckCarBonCommand", exc);
            throw exc;
        }
    }

    /**
     * Returns the command's own success flag. A timeout or a missing response arrives here as an
     * exception, which is logged and rethrown.
     */
    private boolean initMileage(int newMileage) throws Exception {
        try {
            InitMileageCommand cmd = new InitMileageCommand(inputStream, outputStream, newMileage);
            runCommand(cmd);
            Logger.log("InitMileageCmd OK.");
            return cmd.isSuccess();
        } catch (Exception exc) {
            Logger.log("Run InitMileageCommand", exc);
            throw exc;
        }
    }

    /**
     * Starts discovery and polls deviceAddress every 100 ms, giving up after 100 polls without a
     * match (about 10 s). When cancelled it unregisters the receiver and returns with no exception
     * and deviceAddress still null. An exception means no listed device was seen, and run then
     * scans again.
     */
    private void scanDevices() throws Exception {
        //先将符合要求的设备清空

        StringBuilder sb = new StringBuilder();
        for (String devName : deviceList)
            sb.append(devName).append(";");
        Logger.log(">>>待发现设备: " + sb.toString());
        // Clears the previous match, so a stale address cannot end the poll loop at once.
        deviceAddress = null;
        jalrarioFound = false;
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(discoveryReceiver, filter);
        bluetoothAdapter.startDiscovery();
        int loop = 0;
        while (this.deviceAddress == null) {
            // loop counts only polls that found nothing, so the logged loop * 100 is an estimate
            // of elapsed time: 37 empty polls are logged as 3700 ms.
            if (loop >= 100) {
                Logger.log("Init(scanDevice timeout)", this.deviceAddress + " not Found. (" + loop * 100 + " ms)");
                break;
            }
            if (this.cancelled) {
                context.unregisterReceiver(discoveryReceiver);
                return;
            }
            waitInterruptible(100);
            if (this.deviceAddress == null)
                loop++;
        }
        // An empty address string is treated as not found.
        if (this.deviceAddress != null && this.deviceAddress.length() == 0) {
            Logger.log("Init(scanDevice finished)", this.deviceAddress + " not Found. (" + loop * 100 + " ms)");
            this.deviceAddress = null;
        }
        if (this.deviceAddress != null)
            Logger.log("Init(scanDevice finished)", this.deviceAddress + " Found. (" + loop * 100 + " ms)");
        // The receiver is removed and discovery is stopped before connectDevice opens a socket.
        context.unregisterReceiver(discoveryReceiver);
        bluetoothAdapter.cancelDiscovery();
        // 本次没有发现适配的蓝牙设备，则循环重试发现蓝牙
        if (this.deviceAddress == null)
            throw new Exception("NO DEVICE FOUNDED.");
        Logger.log("<<<已匹配设备: " + deviceAddress);
    }

    /**
     * Bonds first, then opens the socket. The style that worked last time is kept in the
     * "btConnectStyle" preference, where -1 means none is known. With -1, styles 3, 0 and 2 are
     * tried in that order; otherwise only the saved style is tried, and a failure resets it to -1
     * so the next session probes again. The result is saved even when every attempt fails.
     */
    private void connectDevice() throws Exception {
        remoteDevice = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
        bondDevice();
        socket = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int connectStyle = sp.getInt("btConnectStyle", -1);
        if (connectStyle == -1) {
            if (connectWithStyle(3))
                connectStyle = 3;
            else if (connectWithStyle(0))
                connectStyle = 0;
            else if (connectWithStyle(2))
                connectStyle = 2;
        } else {
            if (!connectWithStyle(connectStyle))
                connectStyle = -1;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("btConnectStyle", connectStyle);
        editor.commit();
        Logger.log("connectStyle", "" + connectStyle);
        // When cancelled, it returns without an exception and without opening the streams; run
        // checks the flag next and closes the socket.
        if (this.cancelled)
            return;
        if (connectStyle == -1)
            throw new Exception("All connectStyles ERROR.");
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    /**
     * Sends the handshake tagged with requestId. runHandshake then reads the firmware version from
     * the returned command to judge success.
     */
    private HandshakeCommand runHandCommand() throws Exception {
        try {
            HandshakeCommand cmd = new HandshakeCommand(inputStream, outputStream, this.requestId);
            runCommand(cmd);
            Logger.log("HandCmd OK.", cmd.getFirmwareVersion());
            return cmd;
        } catch (Exception exc) {
            Logger.log("Run HandCommand", exc);
            throw exc;
        }
    }

    /**
     * The audio flag is taken from the active user's isAudio == 1; with no active user it is
     * false.
     */
    private UserHandshakeCommand runHandshakeWithUser() throws Exception {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            UserInfoDao userDao = UserInfoDao.getInstance(context);
            UserInfo userinfo = userDao.findActiveUser();
            boolean supportAudioPlay = false;
            if (userinfo != null)
                supportAudioPlay = userinfo.isAudio == 1;
            UserHandshakeCommand cmd2 = new UserHandshakeCommand(inputStream, outputStream, this.requestId, this.requestType, supportAudioPlay);
            runCommand(cmd2);
            Logger.log("HandCmd OK.", cmd2.getLoginResponse());
            return cmd2;
        } catch (Exception exc) {
            Logger.log("Run HandCommand", exc);
            throw exc;
        }
    }

    /**
     * Each call sends a fresh StatusCheckCommand. The status loops in readTroubleCodes and
     * clearCodes call it once per poll.
     */
    private StatusCheckCommand.Status readStatus() throws Exception {
        try {
            StatusCheckCommand cmd = new StatusCheckCommand(inputStream, outputStream);
            runCommand(cmd);
            StatusCheckCommand.Status rst = cmd.getStatus();
            Logger.log("CheckStatusCommand OK.", rst.toString());
            return rst;
        } catch (Exception exc) {
            Logger.log("Run CheckStatusCommand", exc);
            throw exc;
        }
    }

    /**
     * FaultCodeResponse is both the command and its result; callers read getResultStatus from the
     * returned object.
     */
    private FaultCodeResponse readTroubleCodeCommand() throws Exception {
        try {
            FaultCodeResponse cmd = new FaultCodeResponse(inputStream, outputStream);
            runCommand(cmd);

            Logger.log("TroubleCodeCmd OK.");
            return cmd;
        } catch (Exception exc) {
            Logger.log("Run TroubleCodeCommand", exc);
            throw exc;
        }
    }

    /**
     * The caller decides success from isSuccess(). Only transport failures, such as a timeout or a
     * null response, are thrown.
     */
    private ClearCodeCommand runClearCommand() throws Exception {
        try {
            ClearCodeCommand cmd = new ClearCodeCommand(inputStream, outputStream);
            runCommand(cmd);
            Logger.log("ClearCmd OK.");
            return cmd;
        } catch (Exception exc) {
            Logger.log("Run ClearCommand", exc);
            throw exc;
        }
    }

    /**
     * Used only when readTroubleCodes is called with readNow. A false isSuccess() there ends the
     * read with an error event.
     */
    private ReadCodeCommand runReadCodeCommand() throws Exception {
        try {
            ReadCodeCommand cmd = new ReadCodeCommand(inputStream, outputStream);
            runCommand(cmd);
            Logger.log("ReadCodeCmd OK.");
            return cmd;
        } catch (Exception exc) {
            Logger.log("Run ReadCodeCommand", exc);
            throw exc;
        }
    }

    /**
     * Null until a scan matches; each new scan resets it to null first.
     */
    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    /**
     * The arguments come in the order id, type, sub. requestId and requestType go to the
     * handshakes, and requestId and requestSub go to UpgradeCommand.
     */
    public void setProtocolBytes(byte bId, byte bType, byte bSub) {
        this.requestId = bId;
        this.requestType = bType;
        this.requestSub = bSub;
    }

    /**
     * Must be set before start(), since runInitMileage reads the field during the session.
     */
    public void setMileage(int mil) {
        mileage = mil;
    }

    /**
     * Read once by run after the device connects, so it must be set before start().
     */
    public void setCommandType(CommandType cmdType) {
        commandType = cmdType;
    }

    /**
     * Starts the command thread and joins it in 300 ms steps. If it is still alive after more than
     * getTimeout() / 300 steps, a TimeoutException is thrown: a 3000 ms timeout allows 10 steps
     * and throws on the 11th, after about 3.3 s. Cancelling ends the wait at once. A null
     * response, whether from cancellation or from a command that finished empty, throws too.
     */
    public void runCommand(FaultDataCodec commandHandler) throws Exception {
        commandHandler.start();

        int count = 0;
        while (true) {
            if (!this.cancelled) {
                commandHandler.join(300);
                if (!commandHandler.isAlive())
                    break;
                count++;
                if (count > (commandHandler.getTimeout() / 300))
                    throw new TimeoutException();
            } else break;
        }
        if (commandHandler.getResponseData() == null)
            throw new Exception("runCommand NULL ERROR in " + commandHandler.toString());
    }

    /**
     * Same polling as runCommand, with a set timeout and an extra stop when the app's keep-alive
     * flag is off. For 59000 ms, 59000 / 300 = 196 steps are allowed and the 197th throws, after
     * about 59.1 s.
     */
    public void runCommandWithLimit(FaultDataCodec commandHandler, int timeout) throws Exception {
        commandHandler.setTimeout(timeout);
        commandHandler.start();
        int count = 0;
        while (true) {
            if (!this.cancelled) {
                commandHandler.join(300);
                if (!commandHandler.isAlive() || !JalraRioApp.getInstance().isKeepAlive())
                    break;
                count++;
                if (count > (commandHandler.getTimeout() / 300))
                    throw new TimeoutException();
            } else break;
        }
        if (commandHandler.getResponseData() == null)
            throw new Exception("runCommand NULL ERROR in " + commandHandler.toString());
    }

    public void setHighPriority(boolean mHighPriority) {
        this.highPriority = mHighPriority;
    }

    /**
     * Order: handshake (an exception if it fails), firmware upgrade check, a second handshake if
     * flashing happened, an optional ReadCodeCommand when readNow is set, status polling until
     * READY, then the fault-code read and its result events. A cancelled pause returns quietly;
     * failing commands throw to run.
     */
    public void readTroubleCodes(boolean readNow) throws Exception {
        // 获知蓝牙设备后，开始读取故障码
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_START), null));
        HandshakeCommand cmd = runHandshake();
        if (cmd == null)
            throw new Exception("HandCommand ERROR.");
        Logger.log("HandCommand", "握手成功");
        String firmVersion = cmd.getFirmwareVersion();
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, null, cmd));
        // The upgrade step runs only if this 300 ms pause was not cancelled.
        if (!waitInterruptible(300))
            return;
        if (upgradeFirmware(firmVersion)) {
            // After a successful upgrade the session pauses 5 s and repeats the handshake. Its
            // result replaces cmd in the later wait events.
            waitInterruptible(5000);
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_START), null));
            cmd = runHandshake();
            if (cmd == null) {
                throw new Exception("HandCommand ERROR.");
            }
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, null, cmd));
        }
        if (!waitInterruptible(300))
            return;
        if (readNow) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_READCODE), null));
            if (!waitInterruptible(300))
                return;
            ReadCodeCommand rcc = runReadCodeCommand();
            if (!rcc.isSuccess()) {
                if (eventListener != null)
                    eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_READCODE_ERROR), null));
                return;
            }
        }
        //启动读取故障代码
        StatusCheckCommand.Status status;
        // Up to 120 status polls about a second apart. Each non-READY reply sends
        // COMMAND_READ_WAIT with the attempt number count + 1. READY after at least one wait adds
        // a 300 ms pause. An exception or 120 non-READY replies end polling, and the fault codes
        // are read anyway.
        for (int count = 0; count < 120; count++) {
            try {
                status = readStatus();
                if (StatusCheckCommand.Status.READY != status) {
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_WAIT, String.format(resources.getString(R.string.COMMAND_STATUSCHECK_START), count + 1), cmd));
                    if (!waitInterruptible(1000))
                        return;
                } else {
                    if (count > 0) {
                        if (!waitInterruptible(300))
                            return;
                    }
                    break;
                }
            } catch (Exception exc) {
                break;
            }
        }
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_READ_START), null));
        // Runs whatever the last polled status was; an exception here goes to run, which reports a
        // read error.
        FaultCodeResponse responseData = readTroubleCodeCommand();
        FaultCodeResponse.ResultStatus status2 = responseData.getResultStatus();
        if (status2 == FaultCodeResponse.ResultStatus.OK) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, null, true, responseData));
        } else {
            // Four failure statuses map to message strings. Any other non-OK status is sent with
            // an empty message, still carrying the response.
            String errorStr = "";
            if (status2 == FaultCodeResponse.ResultStatus.EcuFail)
                errorStr = resources.getString(R.string.FaultError_EcuFail);
            else if (status2 == FaultCodeResponse.ResultStatus.NoScan)
                errorStr = resources.getString(R.string.FaultError_NoScan);
            else if (status2 == FaultCodeResponse.ResultStatus.NoMatch)
                errorStr = resources.getString(R.string.FaultError_NoMatch);
            else if (status2 == FaultCodeResponse.ResultStatus.MatchButNoScan)
                errorStr = resources.getString(R.string.FaultError_MatchButNoScan);
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_ERROR, errorStr, true, responseData));
        }

        // Sent after both the success and the error event, so the listener always sees a final
        // COMMAND_READ_END when this method is not cancelled.
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_READ_END), null));
    }

    /**
     * When the device is not bonded, it sets a fixed PIN and requests pairing through
     * BluetoothPairingHelper. It then polls the bond state every 100 ms, up to 100 times (about 10
     * s). It returns true once bonded and false on cancel; otherwise it returns needDelay, which
     * is true even if bonding never completed and false when the pairing calls threw.
     */
    public boolean bondDevice() {
        boolean needDelay = false;
        if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                Logger.log("NOT BOND_BONDED");
                BluetoothPairingHelper.setPairingPin(remoteDevice.getClass(), remoteDevice, "1234");
                BluetoothPairingHelper.pairDevice(remoteDevice.getClass(), remoteDevice);
                needDelay = true;
            } catch (Exception e) {
                Log.e("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        } else {
            needDelay = true;
            Logger.log("HAS BOND_BONDED");
        }
        if (needDelay) {
            for (int i = 0; i < 100; i++) {
                if (this.cancelled)
                    return false;
                waitInterruptible(100);
                if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED)
                    return true;
            }
        }
        return needDelay;
    }

    /**
     * Returns true at once when Bluetooth is already on, leaving enabledByApp false. Otherwise it
     * marks enabledByApp, so run's finally turns Bluetooth off again, then calls enable and polls
     * every 100 ms for up to 100 tries (about 10 s), ignoring cancellation.
     */
    public boolean enableBluetooth() {
        try {
            enabledByApp = false;
            if (!bluetoothAdapter.isEnabled()) {
                if (eventListener != null)
                    eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_OPENBT, resources.getString(R.string.THREAD_OPENBT), null));
                enabledByApp = true;
                bluetoothAdapter.enable();
                for (int i = 0; i < 100; i++) {
                    waitFor(100, false);
                    if (bluetoothAdapter.isEnabled()) {
                        Logger.log("Init", "BT Enabled." + i);
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception exc) {
            Logger.log("openBT", exc);
            return false;
        }

    }

    /**
     * Polls for up to about 10 s until the adapter reports it is off, and calls disable once more
     * if it never does.
     */
    public void disableBluetooth() {
        bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.disable();
        for (int i = 0; i < 100; i++) {
            waitFor(100, false);
            if (!bluetoothAdapter.isEnabled()) {
                Logger.log("Init", "BT Disabled." + i);
                return;
            }
        }
        bluetoothAdapter.disable();
    }

    /**
     * Tries the handshake up to 3 times until a firmware version comes back. It returns null when
     * none arrives or the version is shorter than 6 characters, and callers turn that into an
     * exception. The login handshake's outcome does not change the result: the plain handshake
     * command is returned either way.
     */
    public HandshakeCommand runHandshake() {
        String firmVersion = null;
        HandshakeCommand cmd = null;
        for (int i = 0; i < 3; i++) {
            try {

                cmd = runHandCommand();
                firmVersion = cmd.getFirmwareVersion();
                if (firmVersion != null)
                    break;
            } catch (Exception exc) {
            }
        }
        if (firmVersion == null)
            return null;
        if (firmVersion.length() < 6)
            return null;

        boolean needLogin = false;
        try {
            // The version without its first character is compared as a number against 1.06.
            // "A01.07" gives 1.07, which needs the user handshake, while "A01.06" does not. A
            // parse failure leaves needLogin false.
            needLogin = Double.parseDouble(firmVersion.substring(1)) > Double.parseDouble("01.06");
        } catch (Exception exc) {
        }
        if (needLogin) {
            UserHandshakeCommand cmd1 = null;
            for (int i = 0; i < 1; i++) {
                try {
                    cmd1 = runHandshakeWithUser();
                    String str = cmd1.getLoginResponse();
                    if (str != null)
                        return cmd;
                } catch (Exception exc) {
                }
            }
        }
        return cmd;
    }

    /**
     * Requires a successful handshake and a READY status, else it sends a refusal and returns. The
     * carbon command then runs on a separate thread, so this thread can send a running counter
     * every second while it waits.
     */
    public void checkCarbonDeposit() throws Exception {
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_START), null));
        HandshakeCommand cmd = runHandshake();
        if (cmd == null)
            throw new Exception("HandCommand ERROR.");
        waitInterruptible(300);
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_VERIFY), null));
        StatusCheckCommand.Status status = readStatus();
        if (StatusCheckCommand.Status.READY != status) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_REFUSE), true, null));
            return;
        }
        waitInterruptible(300);
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_CHECK_CARBON_SEND), null));
        // Shared between this thread and the check thread. It is set on both success and failure,
        // so the wait loop below stops as soon as a result event has been sent.
        final CarbonCheckCommand.Flag carbonFlag = new CarbonCheckCommand.Flag(false);
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The command gets 59 s, while the counter loop below allows up to 69
                    // one-second ticks, so a timeout normally arrives first.
                    CarbonCheckCommand.Result result = runCarbonCheck(1000 * 59).getResult();
                    carbonFlag.setDone(true);
                    // Status codes map to messages: 4 is not supported, 2 is not idling, 3 uses
                    // the WATER string, and 1 reports success when level is 6 or lower and an
                    // error above that.
                    if (result.status == 4) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_NOTSUPPORT), true, null));
                    }
                    if (result.status == 2) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_NOTIDLING), true, null));
                    }
                    if (result.status == 3) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_WATER), true, null));
                    }
                    if (result.status == 1) {
                        if (result.level <= 6) {
                            if (eventListener != null)
                                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_SUCCESS), true, null));
                        } else {
                            if (eventListener != null)
                                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_ERROR), true, null));
                        }
                        return;
                    }
                } catch (Exception exc1) {
                    try {
                        carbonFlag.setDone(true);
                        StringWriter writer = new StringWriter();
                        PrintWriter out = new PrintWriter(writer, true);
                        exc1.printStackTrace(out);
                        out.close();
                        writer.close();
                        String str = writer.toString();
                        if (!ResponseParser.isBlankString(str)) {
                            // Looks for "TimeoutException" in the stack trace text to tell a
                            // command timeout from other failures, which get the no-response
                            // message.
                            if (str.contains(TimeoutException.class.getSimpleName())) {
                                if (eventListener != null)
                                    eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.warning_ctr_result_failed_24), true, null));
                                return;
                            }
                        }
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CHECK_CARBON_NOTREPONSE), true, null));
                    } catch (Exception exc2) {
                        exc2.printStackTrace();
                    }
                }
            }
        });
        checkThread.start();
        int checkCount = 0;
        // Ends when 69 ticks pass, the flag is done, the check thread has died, or the app's
        // keep-alive flag is off. The method then returns, and run closes the socket.
        while ((checkCount < 69)
                && !carbonFlag.isDone()
                && checkThread.isAlive()
                && JalraRioApp.getInstance().isKeepAlive()) {
            checkCount++;
            Logger.log("检测积碳 等待...." + checkCount);
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, String.format(resources.getString(R.string.COMMAND_CHECK_CARBON_RUNNING), checkCount), null));
            waitInterruptible(1000);
        }
    }

    /**
     * The handshake reports how clearing is supported: CCNone stops here, CCOld allows 240 status
     * polls, and any other value allows 60. The status must be READY before ClearCodeCommand is
     * sent. Polling then watches for READY (success) or CLEARERROR (failure).
     */
    public boolean clearCodes() throws Exception {
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_START), null));
        HandshakeCommand cmd = runHandshake();
        if (cmd == null)
            throw new Exception("HandCommand ERROR.");
        HandshakeCommand.ClearSupport clearSupport = cmd.getClearSupport();
        int loopCount = 0;
        if (clearSupport == HandshakeCommand.ClearSupport.CCNone) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_NOTSUPPORT), true, null));
            return false;
        }
        if (clearSupport == HandshakeCommand.ClearSupport.CCOld)
            loopCount = 240;
        else {
            loopCount = 60;
        }
        if (!waitInterruptible(300))
            return false;
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_VERIFY), null));
        StatusCheckCommand.Status status = readStatus();
        if (StatusCheckCommand.Status.READY != status) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_REFUSE), true, null));
            return false;
        } else if (!waitInterruptible(300))
            return false;
        else if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_CLEAR_SEND), null));
        if (!runClearCommand().isSuccess()) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_NOTREPONSE), true, null));
            return false;
        }
        boolean cleared = false;
        // One poll per second: 240 polls give the CCOld kind about 4 minutes and 60 polls give
        // about 1 minute. Running out of polls leaves cleared false.
        for (int count = 0; count < loopCount; count++) {
            try {
                status = readStatus();
                if (StatusCheckCommand.Status.READY != status) {
                    if (StatusCheckCommand.Status.CLEARERROR == status) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_FAILURE), true, null));
                        return false;
                    }
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, String.format(resources.getString(R.string.COMMAND_CLEAR_RUNNING), count + 1), null));
                    if (!waitInterruptible(1000))
                        return false;
                } else {
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_SUCCESS), true, null));
                    cleared = true;
                    break;
                }
            } catch (Exception exc) {
                try {
                    StringWriter writer = new StringWriter();
                    PrintWriter out = new PrintWriter(writer, true);
                    exc.printStackTrace(out);
                    out.close();
                    writer.close();
                    String str = writer.toString();
                    if (!ResponseParser.isBlankString(str)) {
                        if (str.contains(TimeoutException.class.getSimpleName())) {
                            if (eventListener != null)
                                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.warning_ctr_result_failed_12), true, null));
                        }
                    }
                } catch (Exception exc2) {
                    exc2.printStackTrace();
                }
                break;
            }
        }
        waitInterruptible(300);
        // True only for a confirmed clear on the CCNew kind. run then puts the COMMAND_CLEAR_RESET
        // string into the THREAD_END event.
        return cleared && (clearSupport == HandshakeCommand.ClearSupport.CCNew);
    }

    /**
     * Handshake, READY check (using the clear-refuse message when not ready), InitMileageCommand
     * with the mileage field, then the same fault-code read and result events as readTroubleCodes.
     * A cancelled pause returns quietly.
     */
    public void runInitMileage() throws Exception {
        // 获知蓝牙设备后，开始读取故障码
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_START), null));
        HandshakeCommand cmd = runHandshake();
        if (cmd == null)
            throw new Exception("HandCommand ERROR.");
        if (!waitInterruptible(300))
            return;
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_HAND_VERIFY), null));
        StatusCheckCommand.Status status = readStatus();
        if (StatusCheckCommand.Status.READY != status) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_CLEAR_REFUSE), true, null));
            return;
        } else if (!waitInterruptible(300))
            return;
        else if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_INITMIL_SEND), null));
        if (!initMileage(mileage)) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_INITMIL_FAILURE), true, null));
            return;
        }
        if (!waitInterruptible(300))
            return;
        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_START, resources.getString(R.string.COMMAND_READ_START), null));
        FaultCodeResponse responseData = readTroubleCodeCommand();
        FaultCodeResponse.ResultStatus status2 = responseData.getResultStatus();
        if (status2 == FaultCodeResponse.ResultStatus.OK) {
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, null, true, responseData));
        } else {
            String errorStr = "";
            if (status2 == FaultCodeResponse.ResultStatus.EcuFail)
                errorStr = resources.getString(R.string.FaultError_EcuFail);
            else if (status2 == FaultCodeResponse.ResultStatus.NoScan)
                errorStr = resources.getString(R.string.FaultError_NoScan);
            else if (status2 == FaultCodeResponse.ResultStatus.NoMatch)
                errorStr = resources.getString(R.string.FaultError_NoMatch);
            else if (status2 == FaultCodeResponse.ResultStatus.MatchButNoScan)
                errorStr = resources.getString(R.string.FaultError_MatchButNoScan);
            if (eventListener != null)
                eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_ERROR, errorStr, true, responseData));
        }

        if (eventListener != null)
            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_END, resources.getString(R.string.COMMAND_READ_END), null));
    }

    /**
     * 取消/终止蓝牙连接处理线程
     */
    public void cancel() {
        // Only sets the flag. The socket is not closed, so a blocked connect or a running command
        // ends by its own timeout before the session stops.
        this.cancelled = true;
    }

    /**
     * Main session: claim the single-session slot, turn on Bluetooth, scan up to twice, connect,
     * run the chosen command, then release everything in finally. Progress and failures arrive
     * only as listener events; nothing is thrown to the caller.
     */
    @Override
    public void run() {
        // Clearing the flag here makes a cancel() made before start() ineffective; the flag is set
        // true again in finally.
        cancelled = false;
        PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        // The wake lock has no timeout; the inner finally releases it on every exit path.
        PowerManager.WakeLock wl = (pm == null) ? null : pm.newWakeLock((highPriority) ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK, "STConnectThread");
        if (wl != null) {
            wl.acquire();
        }
        String strMessage = null;
        try {
            // Cancels every live thread already in the list, then waits up to 600 × 100 ms (about
            // 60 s) for the list to empty. On the last try it adds itself anyway.
            synchronized (activeThreads) {
                if (activeThreads.size() > 0) {
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_ERROR, resources.getString(R.string.THREAD_STOPOTHER), null));
                    for (BluetoothObdThread t : activeThreads) {
                        Logger.log("Thread.isAlive()", String.valueOf(t.isAlive()));
                        if (t != null && t.isAlive()) {
                            t.cancel();
                        }
                    }
                }
            }
            for (int i = 0; i < 600; i++) {
                synchronized (activeThreads) {
                    if (activeThreads.size() == 0 || i == 599) {
                        activeThreads.add(this);
                        break;
                    }
                }
                waitInterruptible(100);
            }

            //开启蓝牙，本次没有成功开启蓝牙则直接中断
            if (!enableBluetooth()) {
                if (eventListener != null)
                    eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_OPENBT_ERROR, resources.getString(R.string.THREAD_OPENBT_ERROR), null));
                return;
            }

            if (this.cancelled)
                return;

            // Forced to 1, so the outer loop makes a single pass, and each continue ends the
            // session after the retryWait pause.
            this.attemptCount = 1;
            for (int i = 0; i < this.attemptCount; i++) {
                // 扫描蓝牙设备
                for (int loop = 0; loop < 2; loop++) {
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_SCANBT, resources.getString(R.string.THREAD_SCANBT) + ((loop == 0) ? "." : ".."), null));
                    try {
                        scanDevices();
                    } catch (Exception exc) {
                    }
                    if (deviceAddress != null)
                        break;
                    if (this.cancelled)
                        return;
                }
                // 已发现目标蓝牙设备
                if (deviceAddress != null) {
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_CONNECT_START, resources.getString(R.string.THREAD_CONNECT_START), null));
                    try {
                        // On failure it sends the error, waits retryWait (3000 ms), closes any
                        // socket it opened, and skips the command.
                        connectDevice();
                    } catch (Exception exc1) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_CONNECT_ERROR, resources.getString(R.string.THREAD_CONNECT_ERROR), true, null));
                        Logger.log("connectDevice", exc1);
                        waitInterruptible(this.retryWait);
                        try {
                            this.socket.close();
                        } catch (Exception exc2) {
                        }
                        continue;
                    }
                    if (this.cancelled) {
                        try {
                            this.socket.close();
                        } catch (Exception exc1) {
                        }
                        break;
                    }
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_CONNECT_END, this.deviceAddress, null));

                    // 获知蓝牙设备后，开始读取故障码
                    try {
                        // Each command branch breaks out after it runs. An exception sends
                        // COMMAND_READ_ERROR and waits retryWait. The inner finally closes the
                        // socket in every case.
                        if (commandType == CommandType.ReadTrouble) {
                            this.readTroubleCodes(false);
                            break;
                        }
                        if (commandType == CommandType.ClearCode) {
                            boolean isok = clearCodes();
                            if (isok)
                                strMessage = resources.getString(R.string.COMMAND_CLEAR_RESET);
                            break;
                        }
                        if (commandType == CommandType.CheckCarbornDesposition) {
                            checkCarbonDeposit();
                            break;
                        }
                        if (commandType == CommandType.ReadNowTrouble) {
                            readTroubleCodes(true);
                            break;
                        }
                        if (commandType == CommandType.InitMileage) {
                            this.runInitMileage();
                        }
                    } catch (Exception exc1) {
                        if (eventListener != null)
                            eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.COMMAND_READ_ERROR, resources.getString(R.string.COMMAND_READ_ERROR), null));
                        waitInterruptible(this.retryWait);
                        continue;
                    } finally {
                        try {
                            this.socket.close();
                        } catch (Exception exc1) {
                        }
                    }
                } else {
                    //没有发现设备
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_ERROR_NOTFOUND, resources.getString((jalrarioFound) ? R.string.THREAD_ERROR_NOTFOUND1 : R.string.THREAD_ERROR_NOTFOUND), null));
                    waitInterruptible(this.retryWait);
                }
            }
        } finally {
            // Reports cancellation, sets cancelled for good, turns Bluetooth off only if this
            // thread turned it on, closes the streams, and sends THREAD_END. Its cachedValue holds
            // strMessage, which is non-null only after a confirmed CCNew clear.
            try {
                if (this.cancelled) {
                    Log.e("Init", "Cancled.");
                    if (eventListener != null)
                        eventListener.OnOBDConnectEvent(new PidDefinition(ObdEventType.THREAD_CANCEL, resources.getString(R.string.THREAD_CANCEL), null));
                }
                this.cancelled = true;
                if (this.enabledByApp) {
                    this.disableBluetooth();
                }
                try {
                    if (this.inputStream != null)
                        this.inputStream.close();
                    if (this.outputStream != null)
                        this.outputStream.close();
                } catch (Exception exc) {
                }
                if (eventListener != null) {
                    PidDefinition p = new PidDefinition(ObdEventType.THREAD_END, resources.getString(R.string.THREAD_END), null);
                    p.cachedValue = strMessage;
                    eventListener.OnOBDConnectEvent(p);
                }
            } finally {
                // 释放电源锁
                if (wl != null) {
                    // Released in a nested finally, so the wake lock is freed even if the cleanup
                    // or a listener above throws.
                    wl.release();
                }
            }
            synchronized (activeThreads) {
                // Leaving the list lets a newer thread waiting in its claim loop go ahead.
                activeThreads.remove(this);
            }
        }
    }

    /**
     * Picks the job run performs once the device is connected.
     */
    public enum CommandType {
        ReadTrouble,
        ClearCode,
        ReadNowTrouble,
        ReadOilMass,
        InitMileage,
        CheckCarbornDesposition
    }

    /**
     * Called on the worker thread, and from the carbon-check thread during checkCarbonDeposit, so
     * implementations have to post any UI changes to the main thread themselves.
     */
    public interface ObdEventListener {
        public void OnOBDConnectEvent(PidDefinition data);
    }

    /**
     * THREAD_ values report the connection lifecycle (Bluetooth power, scan, connect, end,
     * cancel), and COMMAND_ values report protocol steps, upgrade progress and status waits.
     */
    public enum ObdEventType {
        THREAD_CANCEL,
        THREAD_OPENBT,
        THREAD_OPENBT_ERROR,
        THREAD_SCANBT,
        THREAD_ERROR_NOTFOUND,
        THREAD_CONNECT_START,
        THREAD_CONNECT_END,
        THREAD_CONNECT_ERROR,
        THREAD_END,
        COMMAND_READ_START,
        COMMAND_READ_END,
        COMMAND_READ_ERROR,
        COMMAND_RUNONCE_FINIDHED,
        COMMAND_UPGRADE,
        COMMAND_READ_WAIT
    }
}
