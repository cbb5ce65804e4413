/*
 * Keeps an MQTT push connection alive in a background service and turns incoming messages into app
 * actions. Start requests and keep-alive alarms reach onStartCommand, which queues each Intent to
 * ServiceHandler on its own HandlerThread; handleIntent then connects through checkConnection and
 * tryConnect, or pings through sendPing. After connecting, subscribeTopics joins the broadcast
 * topic and the logged-in user's message topic. publishArrived queues each payload as a
 * MessageTask on that same thread, where handleMessage2 runs commands, starts WService work and
 * publishes an ack. Each connect attempt, ping, publish and arrival reschedules the ping alarm to
 * keepAliveSeconds later.
 */
package com.jalrario.apn;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.WInfo;
import com.jalrario.log.Logger;
import com.jalrario.service.WService;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.WInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.NotificationHelper;
import com.jalrario.util.NotificationPoster;
import com.jalrario.util.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MQTTService extends Service implements MqttSimpleCallback {
    private static final String APP_ID = "com.wiselin.apn";
    private String serverUri = ApiUrls.noticeUrl();
    private int brokerPort = 1883;

    private WeakBinder<MQTTService> binder;
    private Looper handlerLooper;
    private ServiceHandler serviceHandler;
    private String clientId = null;
    private MqttPersistence persistence = null;
    private IMqttClient mqttClient = null;
    private ConnectionState state = ConnectionState.INITIAL;

    /**
     * With cleanSession true the broker keeps no subscriptions between connections, so
     * subscribeTopics must run after every successful connect.
     */
    private boolean cleanSession = true;
    private int keepAliveSeconds = 180;

    /**
     * Id of the warning notification that tryConnect cancels on success; disconnectClient cancels
     * every notification instead.
     */
    private static final int WARNING_NOTIFY_ID = 2;

    /**
     * Stores a locally made WInfo entry with typeID -1, flag 0, an empty detail owner account and
     * the current time as both timestamp and formatted date, then broadcasts
     * ACTION_REFRESH_DATABASE so open screens can reload; only push types 801 and 802 call it.
     */
    private WInfo saveWelcomeInfo(Context context, String detail, String account) {
        WInfo wInfo = new WInfo();
        wInfo.timestamp = System.currentTimeMillis();
        wInfo.typeID = -1;
        wInfo.account = account;
        wInfo.title = context.getString(R.string.welcome_title);
        wInfo.detail = detail;
        wInfo.date = ResponseParser.formatDateTimeSeconds(System.currentTimeMillis());
        wInfo.flag = 0;
        WInfoDao.getInstance(context).insert(wInfo);
        context.sendBroadcast(new Intent(BaseActivity.ACTION_REFRESH_DATABASE));
        return wInfo;

    }
    /**
     * Sends an explicit start whose action handleIntent treats as a connect request. From Android
     * O on it has to be a foreground start, which onCreate answers with startForeground. Any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public static void startService(Context context) {
		try{
            Intent intent = new Intent(context, MQTTService.class);
            intent.setPackage(JalraRioApp.getInstance().getPackageName());
            intent.setAction("com.wiselin.apn.actionstart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

		}catch (Exception e){
			e.printStackTrace();
			Logger.log("startService报错");
		}

    }
    /**
     * Connects the push channel for the user who has just logged in: a running service is stopped (its
     * onDestroy starts it again) and started, so it reads the login's broker address and subscribes his topic.
     */
    public static void connect(Context context) {
        stopService(context);
        startService(context);
    }

    /**
     * onDestroy restarts the service only when the stopped instance had created a client;
     * otherwise this stop stays in effect.
     */
    public static void stopService(Context context){
		try {
			Intent intent = new Intent(context, MQTTService.class);
			context.stopService(intent);
		}catch (Exception e){
			e.printStackTrace();
		}

    }
    /**
     * These broadcasts are limited to this app by setPackage in broadcastStatus and
     * broadcastMessage.
     */
    private static final String STATUS_INTENT = "com.jalrario.mqtt.STATUS";
    private static final String STATUS_MESSAGE = "com.jalrario.mqtt.STATUS_MSG";
    private static final String DISPLAYMESSAGE_INTENT = "com.jalrario.mqtt.MSGRECVD";
    private static final String DISPLAYMESSAGE_MESSAGE_TOPIC = "com.jalrario.mqtt.MSGRECVD_TOPIC";
    private static final String DISPLAYMESSAGE_MESSAGE_MSGBODY = "com.jalrario.mqtt.MSGRECVD_MSGBODY";
    /**
     * ACTION_START yields the same action string that startService sets; ACTION_PING is the action
     * of the alarm Intent built in scheduleKeepAlive.
     */
    private static final String ACTION_START = APP_ID + ".actionstart";
    private static final String ACTION_PING = APP_ID + ".actionping";

    /**
     * Written to state by onCreate, connect, connectionLost, checkConnection and tryConnect.
     */
    public enum ConnectionState {
        INITIAL, CONNECTING, CONNECTED, NOTCONNECTED_WAITINGFORINTERNET, NOTCONNECTED_USERDISCONNECT, 
        NOTCONNECTED_DATADISABLED, NOTCONNECTED_UNKNOWNREASON
    }

    private void broadcastStatus(String message) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(STATUS_INTENT);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(STATUS_MESSAGE, message);
        sendBroadcast(broadcastIntent);
    }

    private void logEvent(String message, String topic, String mqttMessageAsString) {
    }

    /**
     * Cancels only WARNING_NOTIFY_ID; the foreground notification posted in onCreate uses id 1000
     * and is left alone.
     */
    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(WARNING_NOTIFY_ID);
    }

    /**
     * Called by the MQTT client when the link drops. A partial wake lock keeps the CPU awake while
     * any reconnect runs. Without a network it only records NOTCONNECTED_WAITINGFORINTERNET and
     * leaves reconnecting to a later start or ping intent.
     */
    @Override
    public void connectionLost() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        wakeLock.acquire();

        if (!isNetworkAvailable(MQTTService.this)) {
            state = ConnectionState.NOTCONNECTED_WAITINGFORINTERNET;
            broadcastStatus("Connection lost - no network connection");
            logEvent("Connection lost - no network connection", "MQTT", "Connection lost - no network connection");
        } else {
            state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
            broadcastStatus("Connection lost - reconnecting...");
            tryConnect();
        }

        wakeLock.release();
    }

    /**
     * Called on the MQTT client's thread for each incoming message. The payload is decoded as
     * UTF-8, and if decoding fails an empty string is passed on. Because handling is posted to the
     * Handler, messages are processed by handleMessage2 one at a time in arrival order.
     */
    @Override
    public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        String msg = "";
        try {
            msg = new String(payload, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Handle the message on the service thread
        serviceHandler.post(new MessageTask(topic, msg));
        // Every topic, broadcast or user-specific, is also rebroadcast inside the package with the
        // topic and body as extras.
        broadcastMessage(topic, msg);
        logEvent("New data received", topic, msg);
        // Incoming traffic counts as activity, so the next ping moves to keepAliveSeconds from
        // now.
        scheduleKeepAlive();

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated looper thread runs all start intents and message tasks in order, keeping
        // network calls and the blocking sleep in handleMessage2 off the main thread.
        HandlerThread handlerThread = new HandlerThread("WSM-APN", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        handlerLooper = handlerThread.getLooper();
        serviceHandler = new ServiceHandler(handlerLooper);
        state = ConnectionState.INITIAL;
        binder = new WeakBinder<MQTTService>(this);

        // Only builds the client object; the network connect happens when the start intent reaches
        // checkConnection. If creation fails, mqttClient stays null and checkConnection then stops
        // the service.
        connect(serverUri);
        // A service launched with startForegroundService must call startForeground shortly after
        // starting or the system raises an error; id 1000 keeps this notification apart from
        // WARNING_NOTIFY_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1000, NotificationPoster.foregroundNotification(this));
        }
    }

    /**
     * Holds the service only weakly, so a client still bound to this Binder does not keep a
     * destroyed service reachable; clear drops even that reference.
     */
    public class WeakBinder<S> extends Binder {

        private WeakReference<S> reference;

        public WeakBinder(S s) {
            this.reference = new WeakReference<S>(s);
        }

        public void clear() {
            this.reference = null;
        }
    }

    private void connect(String serverUri) {
        try {
            // persistence is null here, so the client is given no persistence store.
            mqttClient = MqttClient.createMqttClient(serverUri, persistence);
            mqttClient.registerSimpleHandler(this);
        } catch (MqttException e) {
            mqttClient = null;
            state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
            broadcastStatus("Invalid connection parameters");
            logEvent("Unable to connect", "MQTT", "Unable to connect");
        }
    }

    /**
     * Runs one received message on the service thread under its own wake lock; the finally
     * releases the lock even when handleMessage2 throws.
     */
    class MessageTask implements Runnable {

        String topic;
        String payload;

        public MessageTask(String topic, String payload) {
            this.topic = topic;
            this.payload = payload;
        }

        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT-MSG-RECEIVED");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
            try {
                handleMessage2(topic, payload);
            } finally {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Sends at QoS 0, not retained. Any failure drops the connection and reconnects at once, and
     * the keep-alive is rescheduled either way.
     */
    public void publish(String topic, String msg) {
        try {
            mqttClient.publish(topic, msg.getBytes("utf-8"), 0, false);
        } catch (Exception e) {
            Logger.log("publishTopic failed - MQTT exception");


            try {
                mqttClient.disconnect();
            } catch (Exception e2) {
            }

            tryConnect();
        }
        scheduleKeepAlive();
    }

    /**
     * Each queued message carries the Intent from onStartCommand in obj, with the start id in
     * arg1.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;
            handleIntent(intent);
        }
    }

    /**
     * Does nothing while already connected. A null client means creation failed in onCreate, so
     * the service stops itself instead of retrying.
     */
    void checkConnection(Intent intent) {
        if (mqttClient == null) {
            stopSelf();
            return;
        }

        if (!isConnected()) {
            state = ConnectionState.CONNECTING;

            if (isNetworkAvailable(MQTTService.this)) {
                tryConnect();
            } else {
                state = ConnectionState.NOTCONNECTED_WAITINGFORINTERNET;
                broadcastStatus("Waiting for network connection");
            }
        }
    }

    /**
     * Runs when the keep-alive alarm fires. A failed ping is treated as a dead link: disconnect
     * errors are ignored and tryConnect starts fresh.
     */
    void sendPing(Intent intent) {
        try {
            mqttClient.ping();
            broadcastStatus("PingSender.");
        } catch (Exception e) {
            Logger.log("ping failed - MQTT exception");

            try {
                mqttClient.disconnect();
            } catch (Exception e2) {
            }

            tryConnect();
        }

        scheduleKeepAlive();
    }

    /**
     * On success it subscribes, marks CONNECTED and clears the warning notification. On failure it
     * still schedules the ping alarm, so a ping intent arrives later, and if that ping fails
     * sendPing calls tryConnect again.
     */
    private boolean tryConnect() {
        try {
            mqttClient.connect(getClientId(), cleanSession, (short) keepAliveSeconds);
            subscribeTopics();
            broadcastStatus("Connected");
            state = ConnectionState.CONNECTED;
            scheduleKeepAlive();
            cancelNotification();
            return true;
        } catch (Exception e) {
            state = ConnectionState.NOTCONNECTED_UNKNOWNREASON;
            broadcastStatus("Unable to connect");
            logEvent("Unable to connect", "MQTT", "Unable to connect - will retry later");
        }
        scheduleKeepAlive();
        return false;
    }

    private boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Builds a ';'-separated list that subscribe splits again. With UserID "AB12" the list becomes
     * "broadcast/#;ab12/msg/#" once the trailing ';' is cut, and "start" is then published to
     * "ab12/status". Without registration info only "broadcast/#" is subscribed and nothing is
     * published.
     */
    private void subscribeTopics() {
        StringBuilder topic = new StringBuilder();

        topic.append("broadcast/#;");

        SoftUserManager softUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        SoftRegisterInfo softRegisterInfo = softUserManager.getSoftInfo();
        if (softRegisterInfo != null) {
            topic.append(softRegisterInfo.UserID.toLowerCase() + "/msg/#;");
        }

        subscribe(topic.substring(0, topic.length() - 1));

        Logger.log("MQTT_initUsersToServer", topic.substring(0, topic.length() - 1));

        if (softRegisterInfo != null) {
            publish(softRegisterInfo.UserID.toLowerCase() + "/status", "start");
        }
    }

    /**
     * Every topic gets QoS 0. Failures are only logged and broadcast as "Unable to subscribe"; the
     * connection stays up and no retry is scheduled here.
     */
    private void subscribe(String topic) {

        boolean subscribed = false;

        if (isConnected()) {
            try {
                String[] tp = topic.split("\\;");
                int[] qos = new int[tp.length];
                for (int i = 0; i < qos.length; i++)
                    qos[i] = 0;

                mqttClient.subscribe(tp, qos);
                subscribed = true;
            } catch (MqttNotConnectedException e) {
                Logger.log("subscribe failed - MQTT not connected");
            } catch (IllegalArgumentException e) {
                Logger.log("subscribe failed - illegal argument");
            } catch (MqttException e) {
                Logger.log("subscribe failed - MQTT exception");
            }
        } else {
            Logger.log("mqtt", "Unable to subscribe as we are not connected");
        }

        if (!subscribed) {
            broadcastStatus("Unable to subscribe");
            logEvent("Unable to subscribe", "MQTT", "Unable to subscribe");
        }
    }

    private void broadcastMessage(String topic, String msg) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MQTTService.DISPLAYMESSAGE_INTENT);
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(MQTTService.DISPLAYMESSAGE_MESSAGE_TOPIC, topic);
        broadcastIntent.putExtra(MQTTService.DISPLAYMESSAGE_MESSAGE_MSGBODY, msg);
        sendBroadcast(broadcastIntent);
    }

    private void handleCommand(String msg) {
        if (msg.startsWith("@" + "requireStatus")) {

            SoftUserManager softUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
            SoftRegisterInfo softRegisterInfo = softUserManager.getSoftInfo();
            if (softRegisterInfo == null)
                return;

            publish(softRegisterInfo.UserID.toLowerCase() + "/status", "online");

        } else if (msg.startsWith("@" + "requireLocation")) {
            return;

        } else if (msg.startsWith("@" + "setKeepAliveSeconds")) {
            keepAliveSeconds = Integer.parseInt(msg.substring("@setKeepAliveSeconds=".length()));
            scheduleKeepAlive();

        } else if (msg.startsWith("@" + "requireLog")) {
            SoftUserManager softUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
            SoftRegisterInfo softRegisterInfo = softUserManager.getSoftInfo();
            if (softRegisterInfo == null)
                return;
            Logger.report(this, false);
            publish(softRegisterInfo.UserID.toLowerCase() + "/status", "online");

        }


    }


    /**
     * True only when an active network exists and reports both available and connected.
     */
    private boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }





    /**
     * Runs on the service thread. An '@' command is handled first, and broadcast topics stop
     * there. Other messages must arrive on a topic starting with the lowercased UserID and take
     * the form "type|arg" with a numeric type. Each case that breaks echoes the payload to
     * "<userid>/ack"; type 901, 301/801/802 without a second field and an unmatched user return
     * without an ack. Any exception is logged and ends handling without an ack.
     */
    private void handleMessage2(String topicName, String msg) {
        if (topicName == null || msg == null)
            return;

        Logger.log("MQTT_messageReceived", String.format("[%s]%s", topicName, msg));

        try {
            if (msg.startsWith("@")) {
                handleCommand(msg);
            }
            if (topicName.startsWith("broadcast")) {
                return;
            }

            SoftUserManager softUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
            SoftRegisterInfo softRegisterInfo = softUserManager.getSoftInfo();

            if (softRegisterInfo == null) {
                return;
            }

            String voipUserId = softRegisterInfo.UserID.toLowerCase();

            if (!topicName.startsWith(voipUserId))
                return;

            String[] splitMsgs = msg.split("\\|");
            if (splitMsgs == null)
                return;
            if (splitMsgs.length == 0)
                return;

            // For "900|X1", splitMsgs is ["900", "X1"] and msgType is 900. A command payload such
            // as "@requireStatus" sent on the user topic throws here after handleCommand has
            // already run.
            int msgType = Integer.parseInt(splitMsgs[0]);

            String ack;

            switch (msgType) {

                case 1000:
                    WService.startWService(this, new Intent("com.jalrario.action.checkversion"));
                    ack = voipUserId + "/ack";
                    break;

                case 2:
                    WService.startWService(this, new Intent("com.jalrario.action.request.winfo"));
                    ack = voipUserId + "/ack";
                    break;

                case 900:
                    ack = voipUserId + "/ack";
                    WService.startWService(this, new Intent("com.jalrario.action.requeset.order").putExtra("idc", splitMsgs.length > 1 ? splitMsgs[1] : null));
                    break;

                case 901:
                    return;

                case 101:
                case 102:
                case 103:
                    // Blocks the service thread for three seconds before requesting WInfo with
                    // type "1", so later intents and messages wait behind it.
                    SystemClock.sleep(3000);
                    WService.startWService(this, new Intent("com.jalrario.action.request.winfo").putExtra("type", "1"));
                    ack = voipUserId + "/ack";
                    break;


                case 301:
                    if (splitMsgs.length < 2) return;
                    NotificationHelper.showMaintainNotification(this, R.string.noti_have_maintain_pln, R.string.noti_have_maintain_pln, splitMsgs[1], 0L);
                    ack = voipUserId + "/ack";
                    break;

                case 801:
                case 802:
                    if (splitMsgs.length < 2) return;
                    // splitMsgs[1] selects a UserInfo through getUserInfoByIDC, and an unmatched
                    // value returns without an ack. Its account is formatted into the text, while
                    // the stored WInfo itself gets an empty account.
                    UserInfo userInfo = softRegisterInfo.getUserInfoByIDC(splitMsgs[1]);
                    if (userInfo == null) return;
                    String welcome = "";
                    if (msgType == 801) {
                        welcome = String.format(getResources().getString(R.string.push_message_binupdate_version),
                                userInfo.account);
                    } else if (msgType == 802) {
                        welcome = String.format(getResources().getString(R.string.push_message_binupdate_cartype),
                                userInfo.account);
                    }
                    WInfo info = saveWelcomeInfo(this, welcome, "");
                    List<WInfo> entityList = new ArrayList<>();
                    entityList.add(info);
                    ack = voipUserId + "/ack";
                    break;

                default:
                    // Unrecognised numeric types hand the whole raw payload to WService as the
                    // newData extra.
                    WService.startWService(this, new Intent("com.jalrario.action.requeat.other.type").putExtra("newData", msg));
                    ack = voipUserId + "/ack";
                    break;
            }

            // Every case that breaks sets the same ack topic, and the original payload is sent
            // back unchanged as the acknowledgement.
            publish(ack, msg);
        } catch (Exception e) {
            Logger.log("messageReceived", e);
        }
    }

    /**
     * Every call uses the same PendingIntent (request code 0, FLAG_UPDATE_CURRENT), so
     * AlarmManager replaces the pending alarm instead of adding one: with keepAliveSeconds 180,
     * calls at t=0 s and t=60 s leave a single ping at t=240 s. RTC_WAKEUP wakes the device to
     * deliver it.
     */
    private void scheduleKeepAlive() {
        try {
            Intent pingIntent = new Intent(ACTION_PING);
            pingIntent.setClass(this, MQTTService.class);

            PendingIntent pingSender = PendingIntent.getService(this, 0, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar wakeUpTime = Calendar.getInstance();
            wakeUpTime.add(Calendar.SECOND, keepAliveSeconds);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(), pingSender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once per service instance and cached: the current milliseconds (13 digits) followed by
     * ANDROID_ID, cut to 22 characters, which stays within the MQTT 3.1 client-id limit of 23. A
     * 16-character id gives 29 characters, so only its first 9 survive.
     */
    private String getClientId() {
        if (clientId == null) {
            clientId = System.currentTimeMillis() + "";
            clientId += Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


            if (clientId.length() > 22) {
                clientId = clientId.substring(0, 22);
            }
        }
        return clientId;
    }

    /**
     * The finally clears mqttClient even when disconnect throws, so isConnected then reports
     * false; afterwards every notification of the app is cancelled.
     */
    private void disconnectClient() {
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
            }
        } catch (MqttException e) {
            Logger.log("disconnect failed - persistence exception");
        }finally {
            mqttClient = null;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Returns null once onDestroy has cleared the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service that never had a client (no broker address yet) stays stopped until the login starts it.
        final boolean restart = mqttClient != null;
        // Teardown runs on a new thread so the network disconnect stays off the main thread;
        // restart is read before it because disconnectClient sets mqttClient to null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                disconnectClient();
                broadcastStatus("Disconnected");
                if (binder != null) {
                    binder.clear();
                    binder = null;
                }
                // Quitting the looper ends the WSM-APN thread and discards messages still queued
                // on it.
                handlerLooper.quit();
                // Start the service again
                if (restart) {
                    startService(MQTTService.this);
                }
            }
        }).start();
    }

    /**
     * Queues the intent the same way as onStartCommand; since onStartCommand is overridden without
     * calling super, the framework does not route starts through this method.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed and call this with a
     * null Intent; handleIntent treats a null action as a start, so the connection is rebuilt.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        return START_STICKY;
    }

    /**
     * Any action other than start or ping is ignored.
     */
    private void handleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();

        if (action == null || ACTION_START.equals(action)) {
            checkConnection(intent);
        } else if (ACTION_PING.equals(action)) {
            sendPing(intent);
        }
    }
}
