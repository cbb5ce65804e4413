/*
 * Lets the user switch the audio setting stored on the local UserInfo record for the device serial
 * passed under "sn". initViews looks the record up once and keeps it in userInfo, which both the
 * button and the dialog read. The button is enabled only when the record exists and isAudio is
 * nonzero. Confirming the dialog flips audio_open, saves the record through UserInfoDao and
 * redraws the button.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.JalraRioDialog;

public class AudioControlActivity extends BaseActivity {
    private Context context;
    private UserInfo userInfo;
    private Button actionButton;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.obd_audio_control);
        // mSnTv and the shared title bar are hidden; this layout shows its own title and the
        // serial in title3.
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.titlebar).setVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        String sn = getIntent().getStringExtra("sn");
        ((TextView) findViewById(R.id.title1)).setText(R.string.audio_control);
        ((TextView) findViewById(R.id.title3)).setText(sn);
        ((TextView) findViewById(R.id.title3)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.select_sn)).setVisibility(View.GONE);
        // A blank serial skips the lookup, which leaves userInfo null and the button disabled.
        if (!ResponseParser.isBlankString(sn)) {
            userInfo = UserInfoDao.getInstance(context).findByAccount(sn);
        }
        actionButton = (Button) findViewById(R.id.action);
        if (userInfo == null || userInfo.isAudio == 0) {
            actionButton.setEnabled(false);
        }
        else {
            actionButton.setEnabled(true);
            // With audio_open 1 the button reads close audio on a red background; any other value
            // reads open audio on green.
            actionButton.setText(userInfo.audio_open == 1 ? R.string.close_audio : R.string.open_audio);
            actionButton.setBackgroundResource(userInfo.audio_open == 1 ? R.drawable.long_red_btn : R.drawable.long_green_btn);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks act only when a record exists and isAudio is exactly 1.
                if (userInfo == null || userInfo.isAudio != 1) {
                    return;
                }
                // The message names the action about to happen: 关闭 when audio_open is 1, 打开
                // otherwise.
                showConfirmDialog(R.string.audio_control, String.format(getString(R.string.audio_setting), userInfo.audio_open == 1 ? "关闭"
                        : "打开"));
            }
        });
    }

    private void showConfirmDialog(int title, String message) {
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // (x + 1) % 2 maps 1 to 0 and 0 to 1, and any other stored value, such as 2,
                // becomes 1; the record is saved before the button is redrawn.
                userInfo.audio_open = (userInfo.audio_open + 1) % 2;
                UserInfoDao.getInstance(context).updateUser(userInfo);
                actionButton.setText(userInfo.audio_open == 1 ? R.string.close_audio : R.string.open_audio);
                actionButton.setBackgroundResource(userInfo.audio_open == 1 ? R.drawable.long_red_btn : R.drawable.long_green_btn);
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume each pass this activity to StatsAgent after the matching super
        // call.
        com.e.a.StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.e.a.StatsAgent.onResume(this);
    }
}
