/*
 * Closes with result code 11 or 12 depending on which of two buttons is pressed. The back key is
 * ignored, so the user leaves through one of the buttons.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SoftRegistSucess extends BaseActivity {

	private Button successButton;
	private Button experienceButton;

	/**
	 * 为按钮添加点击事件
	 */
	private void bindListeners() {
		successButton.setOnClickListener(this);
		experienceButton.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title1)).setText(R.string.device_manage);
		((TextView) findViewById(R.id.title2)).setText("");
		this.mSnTv.setVisibility(View.GONE);
		successButton = ((Button) findViewById(R.id.success));
		experienceButton = ((Button) findViewById(R.id.experience));
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	// 按钮的点击事件,根据不同的按钮传回不同的值,并收回页面
	public void onClick(View v) {
		// super.onClick runs after the switch, so finish() has already been called when the base
		// class handles the click.
		switch (v.getId()) {
		case R.id.success:
			setResult(11);
			finish();
			break;
		case R.id.experience:
			setResult(12);
			finish();
			break;
		}

		super.onClick(v);
	}

	@Override
	protected void onCreateView(Bundle savedInstanteState) {
		setContentView(R.layout.softregist_sucess);
		initViews();
		bindListeners();
	}

	@Override
	protected void onSNChanged(String newSN) {

	}

}
