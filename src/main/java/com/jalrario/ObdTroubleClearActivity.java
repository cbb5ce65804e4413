/*
 * Screen with one action button that opens a confirmation checklist. setupViews decides once, from
 * the current user's data, whether the button is enabled. A press opens the list, and OK ends the
 * activity with RESULT_OK only when every item is ticked; otherwise it shows a hint and opens a
 * fresh, unticked list.
 */
package com.jalrario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

public class ObdTroubleClearActivity extends BaseActivity {

    private Button actionButton;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.obd_trouble_code_clear);
        // Runs before the login check, so the views and the button state are set up even when
        // softInfo is null; the toast only informs and does not stop the screen.
        setupViews();
        //没有有效的登录信息
        if( softInfo == null ){
            ToastUtil.show(this, R.string.maintain_no_login);
        }

        // On Android, giving a view a click listener, even null, makes it clickable, so taps on
        // the status bar area are consumed here instead of reaching views beneath it.
        findViewById(R.id.statebar_layout).setOnClickListener(null);
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.title1)).setText(R.string.trouble_code_clear);
        actionButton = (Button) findViewById(R.id.action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirmDialog();
            }
        });
        // The button is disabled when there is no user. When supportcc is non-empty, only the
        // value "0" disables it and mac is never checked. When supportcc is empty, an empty mac
        // disables it. For example, supportcc "1" with an empty mac leaves the button enabled.
        if( mCurUser == null ){
            actionButton.setEnabled(false);
        }else if( !ResponseParser.isEmpty(mCurUser.supportcc) ){
            //当服务器返回是否支持清除故障码参数时，判断是否支持清除故障码。
            if( mCurUser.supportcc.equals("0") ){
                actionButton.setEnabled(false);
            }
        }else if( ResponseParser.isEmpty(mCurUser.mac) ){//绑定设备号为空时候禁用清除故障码功能
            actionButton.setEnabled(false);
        }
    }

    private void showClearConfirmDialog() {
        AlertDialog.Builder builder = null;
        final String[] clearConfirm = getResources().getStringArray(R.array.clear_confirm);
        // Single-element arrays hold the state because the anonymous listeners can only capture
        // effectively final locals, while array contents can still change.
        final boolean[] booleanArray = {false, false, false};
        final boolean[] all = {false};
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_confirm);
        builder.setMultiChoiceItems(clearConfirm, booleanArray, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                booleanArray[which] = isChecked;
                // Rebuilt on every tick. Ticking items 0 and 1 leaves all false; ticking item 2 as
                // well makes it true; unticking any item makes it false again.
                all[0] = true;
                for (int i = 0; i < booleanArray.length; i++) {
                    if (!booleanArray[i]) {
                        all[0] = false;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (all[0]) {
                    // Hands RESULT_OK back to the activity that started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(mContext, R.string.select_confirm_and_clear);
                    // A new dialog is built with new arrays, so the user must tick every item
                    // again.
                    showClearConfirmDialog();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
