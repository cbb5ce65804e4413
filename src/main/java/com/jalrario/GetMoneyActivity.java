/*
 * Lets the user withdraw part of a wallet balance to a bank account. On create it installs an
 * amount filter and a watcher that clamp input to maxAmount, then loads the withdrawable amount
 * and prefilled bank details from the server. Pressing apply runs validateForm, which stores the
 * trimmed form values in fields and asks the server for a control password; the reply leads to a
 * toast, a gesture screen or a password dialog. The dialog and a RESULT_OK with request code 0
 * both end in submitApply, which posts the stored fields and, on success, takes the new balance as
 * maxAmount.
 */
package com.jalrario;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.ApplyBean;
import com.jalrario.bean.BaseValueReturnData;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;

import java.util.HashMap;
import java.util.Map;

public class GetMoneyActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView moneyView;
    @BindView(R.id.et_name)
    EditText nameView;
    @BindView(R.id.et_bank_name)
    EditText bankNameView;
    @BindView(R.id.et_card_num)
    EditText cardNumView;
    @BindView(R.id.et_bank_address)
    EditText addressView;
    @BindView(R.id.et_phone_num)
    EditText phoneView;
    @BindView(R.id.et_apply)
    EditText applyView;
    //提现金额
    private String applyAmount;
    /**
     * Trimmed form values set by validateForm just before the password step. submitApply reads
     * them later, from the dialog or from onActivityResult, instead of re-reading the views.
     */
    private String customerName;
    private String bankName;
    private String cardNumber;
    private String bankAddress;
    private String phoneNumber;
    //可提现总金额
    private String maxAmount = "0.00";

    private void initAmountInput(){
        title.setText(R.string.sharing_wallet);
        applyView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                String destStr = dest.toString();
                // Typing "." into an empty field becomes "0.", which Double.valueOf still parses
                // as 0.
                if (source.equals(".") && dstart == 0 && dend == 0) {
                    return "0.";
                }
                int index = destStr.indexOf(".");
                // Rejects the edit when the text already has two or more characters after the dot
                // and the edit ends within the last two characters. With "12.34", a digit typed at
                // the end or right after the dot is refused, but one inserted before the dot
                // passes, so the integer part can still grow.
                if(index != -1 && dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dend < 3){
                    return "";
                }
                return null;
            }
        }});
        applyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // inputAmount is set only after both numbers parse, so empty text, a lone dot or
                // an unparsable maxAmount leaves it at 0 and nothing is clamped.
                double inputAmount = 0;
                double maxInputAmount = 0;
                try{double parsedInput = Double.valueOf(s.toString());
                    maxInputAmount = Double.valueOf(maxAmount);
                    inputAmount = parsedInput;
                }catch(Exception e2){
                    e2.printStackTrace();
                    maxInputAmount = 0;
                }
                // Example: with maxAmount "50.00", typing "60" replaces the text with "50.00" and
                // puts the cursor at the end. That setText fires this watcher again, but 50 is not
                // above 50, so it stops there.
                if(inputAmount > maxInputAmount){
                    applyView.setText(maxAmount);
                    applyView.setSelection(maxAmount.length());
                }
            }
        });
    }

    @Override
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.activity_get_money);
        initAmountInput();
        loadWithdrawInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels, by tag, each of the three request kinds this activity issues.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("loadApply");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getControlPwd");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("apply");
    }

    /**
     * Asks the server for the control password of the given product. The progress dialog closes on
     * every reply. A failed request or a reply of another type shows nothing more, and a result
     * other than "1" shows the server message.
     */
    private void requestControlPassword(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ProductID"  , userInfo.ID);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).addRequest(ApiUrls.controlPwdPasswordUrl(),PhoneCodeAccreditDataList.class, "getControlPwd",params,new RequestManager2.RequestCallback(){
            @Override
            public <T> void onAccessComplete(boolean isSucceed, T object, VolleyError error, String url) {
                closeProgressDialog();
                if(isSucceed && object instanceof PhoneCodeAccreditDataList){
                    PhoneCodeAccreditDataList phoneCodeAccreditDataList = (PhoneCodeAccreditDataList)object;
                    if(TextUtils.equals(phoneCodeAccreditDataList.getResult(),
                            String.valueOf(1))){
                        // A blank value gets a tip toast. A value starting with "=" opens the
                        // gesture screen with the rest of the string, so "=abc" passes "abc". Any
                        // other value is taken as the encoded password for the dialog.
                        if(ResponseParser.isBlankString(phoneCodeAccreditDataList.value)){
                            ToastUtil.showToast(GetMoneyActivity.this, R.string.apply_tips4);
                        }else if(phoneCodeAccreditDataList.value.startsWith("=")){
                            JalrarioGestureActivity.startWithPassword(GetMoneyActivity.this, phoneCodeAccreditDataList.value.substring(1, phoneCodeAccreditDataList.value.length()), 0, null);
                        }else{
                            showPasswordConfirm(phoneCodeAccreditDataList.value);
                        }
                    } else {
                        ToastUtil.showToast(GetMoneyActivity.this, phoneCodeAccreditDataList.message);
                    }
                }
            }
        });
    }

    /**
     * Shows a password dialog whose OK button encodes the typed text with PasswordEncoder and
     * compares it with the value from the server. A match submits and dismisses; a mismatch turns
     * off dismiss-on-click and shows an error toast.
     */
    private void showPasswordConfirm(final String password) {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitleText(getString(R.string.delete_title));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String encodedPwd = PasswordEncoder.encode(dialog.getPwd());
                if (TextUtils.equals(password, encodedPwd)) {
                    submitApply();
                    dialog.dismiss();
                } else {
                    dialog.setDismissOnClickState(false);
                    ToastUtil.showToast(GetMoneyActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
        // Asks for the keyboard 300 ms after show(), through the current thread's looper, rather
        // than straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.showKeyboard();
            }

        }, 300);
    }

    //加载可分享金额信息
    private void loadWithdrawInfo(){
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){//没有网络不执行操作。
            AppUtils.showNetworkError(this);
            return;
        }

        // The request identifies the user by softInfo.UserID, the account as SN and the product
        // ID, the same three keys that submitApply sends.
        Map<String,String> params = new HashMap<String,String>();
        params.put("CustomerId", softInfo.UserID);
        params.put("SN", mCurUser.account);
        params.put("ProductId", mCurUser.ID);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).addRequest(ApiUrls.loadApplyForCashUrl(), ApplyBean.class, "loadApply", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isSucceed, T object, VolleyError error, String url) {
                closeProgressDialog();
                // Only a successful reply with result "1" and a non-null value updates maxAmount
                // and prefills the form. Any text the user has already typed in those fields is
                // overwritten.
                if(isSucceed && object instanceof ApplyBean){
                    ApplyBean baseValueReturnData = ((ApplyBean)object);
                    if(TextUtils.equals(baseValueReturnData.getResult(),
                            "1")){
                        ApplyBean.ValueBean resBean = baseValueReturnData.getValue();
                        if(resBean != null){
                            maxAmount = resBean.getCanWithdrawAmount();
                            moneyView.setText(resBean.getCanWithdrawAmount());
                            nameView.setText(resBean.getCustomerName());
                            bankNameView.setText(resBean.getBankName());
                            cardNumView.setText(resBean.getApplyForAccount());
                            addressView.setText(resBean.getOpeningBankNetwork());
                            phoneView.setText(resBean.getCustomerTel());
                        }
                    }else{
                        ToastUtil.showToast(GetMoneyActivity.this, baseValueReturnData.getMessage());
                    }
                }
            }
        });
    }

    //根据校验提交申请
    private void validateForm(){
        // Only the literal spellings "0", "0.0" and "0.00" count as zero here, for both the
        // balance and the amount. The checks run in form order and stop at the first failure, each
        // with its own tip.
        if(TextUtils.equals("0",maxAmount) || TextUtils.equals("0.0",maxAmount)
                || TextUtils.equals("0.00",maxAmount) ){//可提现金额为0
            ToastUtil.showToast(this, R.string.apply_tips1);
            return;
        }
        applyAmount = applyView.getText().toString().trim();
        if(TextUtils.isEmpty(applyAmount)){
            ToastUtil.showToast(this, R.string.apply_tips5);
            return;
        }
        if(TextUtils.equals("0",applyAmount) || TextUtils.equals("0.0",applyAmount)
                || TextUtils.equals("0.00",applyAmount)){
            ToastUtil.showToast(this, R.string.apply_tips10);
            return;
        }
        customerName = nameView.getText().toString().trim();
        if(TextUtils.isEmpty(customerName)){
            ToastUtil.showToast(this, R.string.apply_tips6);
            return;
        }
        bankName = bankNameView.getText().toString().trim();
        if(TextUtils.isEmpty(bankName)){
            ToastUtil.showToast(this, R.string.apply_tips7);
            return;
        }
        cardNumber = cardNumView.getText().toString().trim();
        if(TextUtils.isEmpty(cardNumber)){
            ToastUtil.showToast(this, R.string.apply_tips8);
            return;
        }
        bankAddress = addressView.getText().toString().trim();
        if(TextUtils.isEmpty(bankAddress)){
            ToastUtil.showToast(this, R.string.apply_tips9);
            return;
        }
        phoneNumber = phoneView.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            ToastUtil.showToast(this, R.string.apply_tips2);
            return;
        }
        // Submission does not happen here; it waits for the control-password step, which ends in
        // submitApply.
        requestControlPassword(mCurUser);
    }

    //提交申请
    private void submitApply() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {//没有网络不执行操作。
            AppUtils.showNetworkError(this);
            return;
        }
        // Sends the values captured by validateForm, not the current text of the views.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ApplyForCash", applyAmount);//提现金额
        params.put("SN", mCurUser.account);
        params.put("ProductId", mCurUser.ID);
        params.put("CustomerId", softInfo.UserID);//申请人ID
        params.put("CustomerName", customerName);//申请人姓名
        params.put("ApplyForAccount", cardNumber);//账号
        params.put("BankName", bankName);//开户行
        params.put("CustomerTel", phoneNumber);//申请人手机号
        params.put("OpeningBankNetwork", bankAddress);//开户网点
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).addRequest(ApiUrls.setApplyForCashUrl(),
                BaseValueReturnData.class, "apply", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSucceed, T object, VolleyError error, String url) {
                        closeProgressDialog();
                        if (isSucceed && object instanceof BaseValueReturnData) {
                            BaseValueReturnData baseValueReturnData = ((BaseValueReturnData) object);
                            // The server message is shown whatever the result.
                            ToastUtil.showToast(GetMoneyActivity.this, baseValueReturnData.getMessage());
                            if (baseValueReturnData.getResult() == 1) {
                                // On result 1 the reply value becomes the new balance and the
                                // amount is cleared. Clearing makes the watcher parse an empty
                                // string, which fails and leaves the text alone.
                                maxAmount = baseValueReturnData.getValue();
                                moneyView.setText(maxAmount);
                                applyView.setText("");
                            }

                        }
                    }
                });
    }

    @OnClick({R.id.tv_tips2,R.id.btn_apply,R.id.btn_apply_log})
    void viewOnclick(View view){
        switch (view.getId()){
            case R.id.tv_tips2:{
                // Fills the amount with the full balance and puts the cursor at the end. Since the
                // amount equals the balance, the watcher leaves it untouched.
                applyView.setText(maxAmount);
                applyView.setSelection(maxAmount.length());
            }
            break;
            case R.id.btn_apply:{
                validateForm();
            }
            break;
            case R.id.btn_apply_log:{
                startActivity(new Intent(GetMoneyActivity.this, ApplyHistoryActivity.class));
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0, the same number passed to JalrarioGestureActivity.startWithPassword,
        // together with RESULT_OK submits the apply without the password dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            submitApply();
        }
    }
}
