/*
 * Builds and posts the app's status-bar notifications, each kind defined by a fixed code, a set of
 * string resources and a map of intent extras. Most show methods fill the extras and call
 * showNotificationWithResources (resource ids) or showNotificationOrDefault (ready strings).
 * showWarnStateNotification calls postNotification directly. All paths end in postNotification,
 * which builds a MainActivity launch intent, wraps it in a PendingIntent and hands it to
 * NotificationPoster. Every kind passes the same number as request code and notification id, and
 * the numbers differ between kinds, so a new notification replaces only one of its own kind.
 */
package com.jalrario.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jalrario.MainActivity;
import com.jalrario.R;
import com.jalrario.bean.Sim;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationHelper {

    /**
     * Maps a control result state code to its message string resource; an unknown code gets the
     * generic new-message text.
     */
    public static int getCtrResultStringId(String ctr_state) {
        if ("0".equals(ctr_state)) {
            return R.string.warning_ctr_result_sucess;
        }
        if ("1".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_busy;
        }
        if ("2".equals(ctr_state)) {
            return R.string.warning_ctr_result_not_support;
        }
        if ("3".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_unauthorized;
        }
        if ("4".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_timeout;
        }
        // Codes "4" and "5" both give the timeout text.
        if ("5".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_timeout;
        }
        if ("6".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_authorization;
        }
        if ("7".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_identification;
        }
        if ("8".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_nosupport;
        }
        if ("9".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_9;
        }
        if ("10".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_10;
        }
        if ("11".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_11;
        }
        if ("12".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_12;
        }
        if ("13".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_13;
        }
        if ("14".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_14;
        }
        if ("15".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_15;
        }
        if ("16".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_16;
        }
        if ("17".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_17;
        }
        if ("18".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_18;
        }
        if ("19".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_19;
        }
        if ("20".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_20;
        }
        if ("21".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_21;
        }
        if ("22".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_22;
        }
        if ("23".equals(ctr_state)) {
            return R.string.warning_ctr_result_failed_23;
        }
        // Null, and any code outside "0" to "23", gives the generic text. Matching is exact, so
        // "05" or " 5" also gives it.
        return R.string.you_have_a_new_message;
    }

    /**
     * Removes every notification this app has posted through the NotificationManager, of all
     * kinds, not only those posted by this class.
     */
    public static void cancelAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * ticker_id and context_id of 0 show the generic new-message text. title_id goes straight to
     * getString, so it must be a real string resource.
     */
    private static void showNotificationWithResources(Context context, int pendingIntentCode, int notifyUtilCode, int ticker_id, int title_id, int context_id, HashMap<String, Serializable> extras) {
        // Example: showFaultFailedNotification passes ticker_id 0, so its ticker reads the generic
        // new-message text while title and body come from its own resources.
        postNotification(context, pendingIntentCode, notifyUtilCode, context.getString(ticker_id == 0 ? R.string.you_have_a_new_message : ticker_id), context.getString(title_id), context.getString(context_id == 0 ? R.string.you_have_a_new_message : context_id), extras);
    }

    /**
     * Only a blank ticker is replaced; title and context_string reach the notification as given,
     * so callers supply their own fallbacks, as showNotice does for the title.
     */
    private static void showNotificationOrDefault(Context context, int pendingIntentCode, int notifyUtilCode, String ticker, String title, String context_string, HashMap<String, Serializable> extras) {
        postNotification(context, pendingIntentCode, notifyUtilCode, TextUtils.isEmpty(ticker) ? context.getString(R.string.you_have_a_new_message) : ticker, title, context_string, extras);
    }

    /**
     * Every tap intent targets MainActivity with MAIN, LAUNCHER and homeActionKey 3, plus the
     * caller's extras; the notification plays the default sound but neither vibrates nor flashes
     * the light.
     */
    private static void postNotification(Context context, int pendingIntentCode, int notifyUtilCode, String ticker, String title, String context_string, HashMap<String, Serializable> extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra(MainActivity.homeActionKey, 3);
        // If MainActivity is already on top, it gets the intent through onNewIntent instead of a
        // new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A null map adds nothing; entries are put after homeActionKey, so an extras key equal to
        // MainActivity.homeActionKey would overwrite the 3.
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        // With FLAG_UPDATE_CURRENT, a PendingIntent already held for this request code and an
        // equal intent keeps its identity but takes the new extras, so tapping an older
        // notification of the same kind opens with the latest values.
        PendingIntent mContentIntent = PendingIntent.getActivity(context, pendingIntentCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Lollipop on, the notifycation_icon mipmap is the small icon; earlier versions get
        // the icon mipmap.
        int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.notifycation_icon : R.mipmap.icon;
        // A new poster is made per call; notifyUtilCode becomes the notification id, so a second
        // post with the same code replaces the first.
        new NotificationPoster(context, notifyUtilCode).show(mContentIntent, icon, ticker, title, context_string, true, false, false);
    }

    public static void showRefuelNotification(Context context, String idc, String refuel_empty) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        extras.put("ACTIVITY_NAME", "com.jalrario.RefuelHistoryActivity");
        // refuel_empty "0" gives the no-record text, "1" the could-not-get text, and anything
        // else, null included, passes 0 and so shows the generic new-message text.
        showNotificationWithResources(context, 108, 108, R.string.refuel_notice_title, R.string.refuel_notify, "0".equals(refuel_empty) ? R.string.oil_no_oil_recode : "1".equals(refuel_empty) ? R.string.oil_can_not_get_sucess : 0, extras);
    }

    public static void showCtrResultNotification(Context context, String notify_idc, String ctr_state) {
        HashMap<String, Serializable> extras = new HashMap();
        // The body comes from getCtrResultStringId, e.g. "3" gives the unauthorized text; the map
        // stays empty, so a tap opens MainActivity with no extra data.
        showNotificationWithResources(context, 107, 107, R.string.warning_ctr_result_notice_title, R.string.state_result_notify, getCtrResultStringId(ctr_state), extras);
    }

    public static void showPhysicalExamNormalNotification(Context context, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("device_type", Integer.valueOf(2));
        extras.put("ACTIVITY_NAME", "com.jalrario.PhysicalExaminationHistoryActivity");
        extras.put("idc", idc);
        extras.put("from_type", Integer.valueOf(1));
        // Normal and fault results use codes 103 and 100, so both can be on screen at once and
        // each replaces only its own kind; they share the same extras and title.
        showNotificationWithResources(context, 103, 103, 0, R.string.notifycation_test, R.string.noti_no_fault, extras);
    }

    public static void showPhysicalExamFaultNotification(Context context, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("device_type", Integer.valueOf(2));
        extras.put("ACTIVITY_NAME", "com.jalrario.PhysicalExaminationHistoryActivity");
        extras.put("idc", idc);
        extras.put("from_type", Integer.valueOf(1));
        showNotificationWithResources(context, 100, 100, 0, R.string.notifycation_test, R.string.noti_have_fault, extras);
    }

    public static void showFaultFailedNotification(Context context, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        showNotificationWithResources(context, 117, 117, 0, R.string.notifycation_test, R.string.noti_fault_failed, extras);
    }

    public static void showMaintainNotification(Context context, int notic_code, int notic_type, String idc, long availability) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        extras.put("ACTIVITY_NAME", "com.jalrario.TimeAndMileageSettingActivity");
        // notic_type is used as the body's string resource id: 0 gives the generic new-message
        // text, and any other value must name a real string resource, or getString throws
        // Resources.NotFoundException.
        showNotificationWithResources(context, 116, 116, 0, R.string.maintain_nofity, notic_type, extras);
    }

    public static void showServiceChangeNotification(Context context, int notic_code, int notic_type, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        extras.put("ACTIVITY_NAME", "com.jalrario.ServiceTrackActivity");
        // As in showMaintainNotification, notic_type is the body's string resource id, with 0
        // falling back to the generic text.
        showNotificationWithResources(context, 115, 115, 0, R.string.service_change_notify, notic_type, extras);
    }

    public static void showWarnStateNotification(Context context, String notify_idc, String id_string) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", notify_idc);
        // Unlike the others, id_string is shown as the body text itself, and the ticker is always
        // the generic new-message text.
        postNotification(context, 106, 106, context.getString(R.string.you_have_a_new_message), context.getString(R.string.warn_state_notify), id_string, extras);
    }

    public static void showRecommendNotification(Context context, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        extras.put("ACTIVITY_NAME", "com.jalrario.QDResources");
        // tab_type "1" here and "0" in showSnatchNotification send both kinds to QDResources with
        // a different tab value.
        extras.put("tab_type", "1");
        showNotificationWithResources(context, 118, 118, R.string.notic_title_recommend, R.string.notic_title_recommend, R.string.click_for_more, extras);
    }

    public static void showSnatchNotification(Context context, String idc, String recommend_content) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        extras.put("tab_type", "0");
        extras.put("ACTIVITY_NAME", "com.jalrario.QDResources");
        showNotificationWithResources(context, 111, 111, R.string.snatch_notice_title, R.string.snatch_notify, R.string.click_for_more, extras);
    }

    public static void showRefundNotification(Context context, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("idc", idc);
        // The title extra holds resolved text, not a resource id.
        extras.put("title", context.getString(R.string.info_center));
        extras.put("ACTIVITY_NAME", "com.jalrario.CarMessageActivity");
        showNotificationWithResources(context, 110, 110, R.string.refund_notice_title, R.string.refund_manager, R.string.refund_notice_content, extras);
    }

    public static void showInfoCenterNotification(Context context) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("title", context.getString(R.string.info_center));
        extras.put("ACTIVITY_NAME", "com.jalrario.CarMessageActivity");
        showNotificationWithResources(context, 112, 112, R.string.msg_notic_title, R.string.info_center, R.string.click_for_more, extras);
    }

    public static void showRechargeNotification(Context context, Sim sim, String idc) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("title", context.getString(R.string.recharge));
        extras.put("SIM", sim);
        extras.put("idc", idc);
        // sim must not be null, since getSIMType is read here; SIM type "1" targets
        // RechargeFlowActivity and any other type, null included, RechargeActivity.
        extras.put("ACTIVITY_NAME", String.valueOf(TextUtils.equals("1", sim.getSIMType()) ? "com.jalrario.RechargeFlowActivity" : "com.jalrario.RechargeActivity"));
        showNotificationWithResources(context, 119, 119, R.string.sim_msg_notic_title, R.string.sim_msg_notic_title, R.string.click_for_more, extras);
    }

    public static void showRecallNotification(Context context) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("title", context.getString(R.string.recall_info));
        extras.put("ACTIVITY_NAME", "com.jalrario.RecallInfoActivity");
        showNotificationWithResources(context, 113, 113, R.string.call_back_notic_title, R.string.recall_info, R.string.click_for_more, extras);
    }

    public static void showServiceInfoNotification(Context context) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("title", context.getString(R.string.service_info));
        extras.put("ACTIVITY_NAME", "com.jalrario.ServiceInfoActivity");
        showNotificationWithResources(context, 114, 114, R.string.info_service_notic_title, R.string.service_info, R.string.click_for_more, extras);
    }

    public static void showSoftUpdateNotification(Context context, String url, String message, String downloadWeb) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("url", url);
        extras.put("message", message);
        extras.put("downloadWeb", downloadWeb);
        extras.put("ACTIVITY_NAME", "com.jalrario.MainActivity");
        showNotificationWithResources(context, 104, 104, R.string.soft_contentTitle, R.string.soft_ticker, R.string.soft_contentText, extras);
    }

    public static void showPaidServiceExpiredNotification(Context context, String idc, String expiredDate) {
        HashMap<String, Serializable> extras = new HashMap();
        extras.put("ACTIVITY_NAME", "com.jalrario.PaidServiceActivity");
        extras.put("idc", idc);
        // expiredDate fills the placeholder of one format string, and the same formatted text is
        // used as both ticker and title.
        showNotificationOrDefault(context, 120, 120, String.format(context.getString(R.string.expired_warning_of_experiential_sale), new Object[]{expiredDate}), String.format(context.getString(R.string.expired_warning_of_experiential_sale), new Object[]{expiredDate}), context.getString(R.string.click_for_more), extras);
    }

    /**
     * A notice text from the server. A blank title or ticker falls back to the generic
     * new-message text; a tap only brings up MainActivity.
     */
    public static void showNotice(Context context, String content, String title, String ticker) {
        String title_string = TextUtils.isEmpty(title) ? context.getString(R.string.you_have_a_new_message) : title;
        // A blank ticker is replaced by showNotificationOrDefault; content goes through as is,
        // even when empty.
        showNotificationOrDefault(context, 105, 105, ticker, title_string, content, new HashMap<String, Serializable>());
    }

    public static void showExperientialSaleNotification(Context context, String idc) {
        // With an empty map, a tap opens MainActivity carrying only homeActionKey.
        showNotificationWithResources(context, 121, 121, R.string.reechanged_info_of_experiential_sale, R.string.reechanged_info_of_experiential_sale, R.string.click_for_more, new HashMap());
    }
}
