/*
 * Shows one message passed in intent extras: its title, its content, an optional account and date,
 * and an image named inside the content. When a timestamp extra is present, it marks that message
 * read, broadcasts ACTION_REFRESH_DATABASE so other screens reload, and clears all notifications
 * once no unread messages remain.
 */
package com.jalrario;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.storage.WInfoDao;
import com.jalrario.util.NotificationHelper;
import com.jalrario.util.ResponseParser;

import java.io.File;

public class WInfoDetailActivity extends BaseActivity {
	TextView titleView,contentView;
	TextView accountView = null;
	TextView dateView = null;
	ImageView imageView = null;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.detail);
		mSnTv.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.detail_title);
		contentView = (TextView) findViewById(R.id.detail_content);
		imageView = (ImageView) findViewById(R.id.detail_image);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String account = intent.getStringExtra("account");
		String date = intent.getStringExtra("date");
		long timestamp = intent.getLongExtra("timestamp", -1);
		// -1 is the default used when no timestamp extra was sent; in that case nothing is marked
		// read.
		if (timestamp != -1) {
			// mark as READ
			WInfoDao.getInstance(this).markRead(timestamp);
			sendBroadcast(new Intent(BaseActivity.ACTION_REFRESH_DATABASE));
			
			if (WInfoDao.getInstance(this).countUnread() <= 0) {
				// 全部已读,清除通知
				NotificationHelper.cancelAllNotifications(this);
			}
		}
		
		// The account block is hidden when the account is blank, and the date is filled only when
		// the account is shown and the date is not blank.
		if (ResponseParser.isBlankString(account)) {
			findViewById(R.id.vip_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.vip_layout).setVisibility(View.VISIBLE);
			accountView = (TextView) findViewById(R.id.account);
			accountView.setText(account);
			if (!ResponseParser.isBlankString(date)) {
				dateView = (TextView) findViewById(R.id.date);
				dateView.setText(date);
			}
		}
		
		titleView.setText(title);
		contentView.setText(content);
		((TextView) findViewById(R.id.title1)).setText(title);
		
		// Only the first "{File:name}" marker is handled. It is removed from the shown text, and
		// the named file is loaded from the app's files directory. For example, "Hi{File:a.png}"
		// shows "Hi" and decodes files/a.png; imgIndex + 6 skips the six characters of "{File:".
		int imgIndex = content.indexOf("{File:");
		if (imgIndex >= 0) {
			int indexEnd = content.indexOf("}", imgIndex);
			if (indexEnd > 0) {
				String imgName = content.substring(imgIndex + 6, indexEnd);
				contentView.setText(content.replace(content.substring(imgIndex, indexEnd + 1), ""));
				Bitmap b = BitmapFactory.decodeFile(new File(getFilesDir(), imgName).getAbsolutePath());
				imageView.setImageBitmap(b);
				imageView.setVisibility(View.VISIBLE);
			}
		}
		
		if (title.startsWith("http://")) {
			((TextView) findViewById(R.id.title1)).setText(R.string.obd_image_title);
			findViewById(R.id.contentpanel).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSNChanged(String sn) {
	}
}
