/*
 * Shows a list of phone numbers for the kind given in the "type" extra and dials the one the user
 * taps. onCreateView reads the extras, picks the upload channel for types "0" to "2", and for type
 * "3" starts from an empty RecomIds. loadPhoneList then fills the container with a title bar, one
 * row per entry and dividers between rows. onClick calls the number on the tapped row, uploads a
 * call record for types other than "3" when a stored user matches the "sn" extra, and closes the
 * screen. The screen also closes itself when it ends up with no entries.
 */
package com.jalrario;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.bean.RecomIds;
import com.jalrario.bean.RecomIdsInfo;
import com.jalrario.bean.ServiceTelePhoneInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MaintainPhonesActivity extends BaseActivity implements View.OnClickListener {

    private ViewGroup container;
    private Context context;
    private String selectedPhone = "";
    private SharedPreferences helpPrefs;// 一键求助
    private String helpName, helpTel, helpRemark;
    private SoftRegisterInfo softInfo;
    /**
     * Replaced by the "type" extra, which may be null. Every comparison puts the literal first, so
     * a null type matches no branch instead of throwing.
     */
    private String phoneType = "0";
    private String devId = "";
    private String serialNumber = "";
    private String channel = "";
    private String title = "";

    private void loadPhoneList(final RecomIds list) {
        // 客服中心电话
        if ("3".equals(phoneType)) {
            // Type "3" gets at most one entry, built from the call-centre name and phone in
            // softInfo, and only when that phone is non-empty.
            if (softInfo != null && !ResponseParser.isEmpty(softInfo.callcenterPhone)) {
                RecomIdsInfo phone = new RecomIdsInfo();
                phone.IdsName = softInfo.callCenterName;
                phone.RescueTele = softInfo.callcenterPhone;
                list.ids.add(phone);
            }
        } else {
            // A null or empty list for types other than "3" closes the screen before any view is added.
            if (list == null || list.ids.size() == 0) {
                finish();
                return;
            }
            // For type "2", entries whose RescueTele is the text "null" in any case, or whose
            // IdsName is exactly empty, are dropped; the service telephones parsed from
            // softInfo.ServiceTelephone are then appended. For example, three entries with one
            // "NULL" number leave two, followed by the service numbers.
            if ("2".equals(phoneType)) {// 紧急救援，去掉没有名字或电话号码为"null"的数据
                List<RecomIdsInfo> removeList = new ArrayList<RecomIdsInfo>();
                for (RecomIdsInfo phone : list.ids) {
                    if ("null".equalsIgnoreCase(phone.RescueTele) || "".equals(phone.IdsName)) {
                        removeList.add(phone);
                    }
                }
                list.ids.removeAll(removeList);
                if (list.ids.size() == 0) {
                }
                // 获取服务电话
                if (softInfo != null) {
                    List<ServiceTelePhoneInfo> serviceTelePhones = ResponseParser.parseServiceTelephones(softInfo.ServiceTelephone);
                    for (ServiceTelePhoneInfo serviceTelePhoneInfo : serviceTelePhones) {
                        RecomIdsInfo serphone = new RecomIdsInfo();
                        serphone.IdsName = serviceTelePhoneInfo.getTelName();
                        serphone.RescueTele = serviceTelePhoneInfo.getTelePhone();
                        list.ids.add(serphone);
                    }
                }
            }
        }

        // This local view shadows the title field, which is why the field is read as this.title
        // below.
        View title = View.inflate(this, R.layout.phone_select_titlebar, null);
        if ("1".equals(phoneType) || "0".equals(phoneType)) {
            ((TextView) title.findViewById(R.id.select_title)).setText(R.string.recomm_phone);
        } else if ("2".equals(phoneType) || "3".equals(phoneType)) {
            // 使用传入的标题
            ((TextView) title.findViewById(R.id.select_title)).setText(ResponseParser.isEmpty(this.title) ? getResources().getString(R.string.phone) : this.title);
        }
        title.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The close button gets a listener but is hidden, so the user leaves by tapping a row or
        // going back.
        title.findViewById(R.id.close_btn).setVisibility(View.GONE);
        container.addView(title);
        int i = 0;
        int size = list.ids.size();
        for (RecomIdsInfo phone : list.ids) {
            View item = View.inflate(this, R.layout.phone_select_item, null);
            ((TextView) item.findViewById(R.id.phone_name)).setText(phone.IdsName);
            if (ResponseParser.isEmpty(phone.IdsName)) {
                ((TextView) item.findViewById(R.id.phone_name)).setVisibility(View.GONE);
            }
            ((TextView) item.findViewById(R.id.phone_company)).setText(phone.IdsAddress);
            if (ResponseParser.isEmpty(phone.IdsAddress)) {
                ((TextView) item.findViewById(R.id.phone_company)).setVisibility(View.GONE);
            }
            // The number shown is IdsAuthorTel for types "0" and "1" and RescueTele for "2" and
            // "3". Any other type leaves the number text unset.
            if ("1".equals(phoneType) || "0".equals(phoneType)) {

                ((TextView) item.findViewById(R.id.phone_number)).setText(ResponseParser.isEmpty(phone.IdsAuthorTel) ? "" : phone.IdsAuthorTel);
            } else if ("2".equals(phoneType) || "3".equals(phoneType)) {

                ((TextView) item.findViewById(R.id.phone_number)).setText(phone.RescueTele);
            }
            // The entry is kept as the row's tag so onClick can read the number field that matches
            // the type.
            item.setTag(phone);
            item.setOnClickListener(MaintainPhonesActivity.this);
            container.addView(item);
            i++;
            // Dividers go only between rows: three rows get two dividers.
            if (i < size) {
                ImageView imgDiv = new ImageView(MaintainPhonesActivity.this);
                imgDiv.setBackgroundResource(R.drawable.checking_view_divier_short);
                container.addView(imgDiv);
            }
        }

        // The title bar is already added when this check runs. Types "2" and "3" show a toast
        // naming the passed title, or the default phone text, before the screen closes.
        if (list.ids.size() == 0) {
            if ("2".equals(phoneType) || "3".equals(phoneType)) {
                ToastUtil.show(context, String.format(getResources().getString(R.string.no_service_phone), ResponseParser.isEmpty(this.title) ? getResources().getString(R.string.phone) : this.title));
            }
            MaintainPhonesActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The number is read from the tapped row's text view. An empty number shows a tips dialog
        // and the screen stays open.
        String phoneNum = ((TextView) v.findViewById(R.id.phone_number)).getText().toString();
        if (ResponseParser.isEmpty(phoneNum)) {
            CommonUtil.showDialog(context, context.getResources().getString(R.string.title_tips), context.getResources().getString(R.string.key_help_fail_message), null);
        } else {
            try {
                RecomIdsInfo phone = (RecomIdsInfo) v.getTag();
                // The call is placed before the record is uploaded. If it throws
                // ActivityNotFoundException, the upload and finish() are both skipped.
                PhoneUtils.call(context, phoneNum);
                if (phone != null) {
                    // 客服中心电话不需要回调
                    if ("3".equals(phoneType)) {

                    } else {
                        // Types "0" and "1" record the author phone and type "2" the rescue phone.
                        // Any other type keeps the previous selectedPhone.
                        if ("1".equals(phoneType) || "0".equals(phoneType)) {
                            selectedPhone = phone.IdsAuthorTel;
                        } else if ("2".equals(phoneType)) {
                            selectedPhone = phone.RescueTele;
                        }
                        UserInfoDao db = UserInfoDao.getInstance(context);
                        // The record is uploaded only when a UserInfo for the "sn" serial exists,
                        // and it carries that user's wxzID.
                        UserInfo user = db.findByAccount(serialNumber);
                        if (user != null) {
                            CommonUtil.uploadCallRecord(context, selectedPhone, user.wxzID, channel, devId, serialNumber);
                        }
                    }
                }
                this.finish();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanteState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_select);
        container = (ViewGroup) this.findViewById(R.id.select);
        container.removeAllViews();
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        helpPrefs = this.getSharedPreferences("onkeyhelp", MODE_PRIVATE);
        helpName = helpPrefs.getString("helpName", "");
        helpTel = helpPrefs.getString("helpTel", "");
        helpRemark = helpPrefs.getString("remark", "");
        context = this;
        phoneType = this.getIntent().getStringExtra("type");
        devId = this.getIntent().getStringExtra("devid");
        serialNumber = this.getIntent().getStringExtra("sn");
        title = this.getIntent().getStringExtra("title");
        RecomIds list = (RecomIds) this.getIntent().getSerializableExtra("ids");
        if ("0".equals(phoneType)) {
            channel = ApiUrls.maintainCallChannel;
        } else if ("1".equals(phoneType)) {
            channel = ApiUrls.recommendCallChannel;
        } else if ("2".equals(phoneType)) {
            channel = ApiUrls.rescueCallChannel;
        } else if ("3".equals(phoneType)) {
            // Type "3" ignores any "ids" extra and builds its single entry in loadPhoneList.
            list = new RecomIds();
        }


        loadPhoneList(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        container.removeAllViews();
    }

    @Override
    protected void onSNChanged(String newSN) {

    }
}
