/*
 * Dialog that puts an inflated password field and tip text into the JalraRioDialog scroll content
 * with the title hidden, and exposes the field, its text and a way to open the soft keyboard on
 * it.
 */
package com.jalrario.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.R;

/**
 *         功能描述:密码输入
 */
public class InputDialog extends JalraRioDialog {

    private TextView tipView;
    private EditText pwdInput;

    public InputDialog(Context context) {
        super(context);

        // Inflated without a parent, so the root's layout parameters aren't applied here;
        // setScrollContent receives the bare view.
        View rewardView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
        pwdInput = (EditText) rewardView.findViewById(R.id.pwd_text);
        tipView = (TextView) rewardView.findViewById(R.id.text_td);

        setScrollContent(rewardView);
        setTitleVisibility(View.GONE);
    }

    public void setPwdText(String edText){
        pwdInput.setText(edText);
    }

    public void setTipText(String tip){
        tipView.setText(tip);
    }

    public EditText getPwdInput() {
        return pwdInput;
    }

    public String getPwd() {
        return pwdInput.getText().toString();
    }

    public void showKeyboard() {

        // The field is made focusable and focused first, because InputMethodManager.showSoftInput
        // only opens the keyboard for the view holding focus.
        if (pwdInput != null) {
            //设置可获得焦点
            pwdInput.setFocusable(true);
            pwdInput.setFocusableInTouchMode(true);
            //请求获得焦点
            pwdInput.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) pwdInput
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(pwdInput, 0);
        }
    }
}
