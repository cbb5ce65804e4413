/*
 * Shows one alarm's name and whether it is switched on, both taken from the launching intent's
 * extras "name" and "isOpen".
 */
package com.jalrario;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

/**
 * description:车辆报警详情
 */

    public class AlarmDetailsActivity extends BaseActivity {
    private int openStatus;//报警开关状态
    private String alarmName;
    @BindView(R.id.tv_name)
    TextView alarmNameView;
    @BindView(R.id.mTogBtn)
    ToggleButton mTogBtn;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_details);
        loadAlarmDetails();
    }

    private void loadAlarmDetails() {
        title.setText(getString(R.string.status_warming));

        // Defaults to 0 when the extra is absent, so only an explicit 1 leaves the toggle checked.
        openStatus = getIntent().getIntExtra("isOpen", 0);
        alarmName = getIntent().getStringExtra("name");
        if (openStatus==1) {
            mTogBtn.setChecked(true);
        } else {
            mTogBtn.setChecked(false);
        }
        alarmNameView.setText(alarmName);
    }
}
