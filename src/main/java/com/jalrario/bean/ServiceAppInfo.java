/*
 * Decides, for one third-party app entry, whether to launch it, offer an update or offer a
 * download, and shows download progress in the entry's view. The one-argument runAppProgress
 * refreshes the install and needUpdate flags via checkServiceApp and downloads with AppDownloader.
 * The five-argument form trusts the flags as already set, stores context, title and view in
 * fields, and runs a SoftUpdateTask with this object as listener. That task's callbacks post
 * messages to progressHandler, which drives the progress bar and curDownState.
 */
package com.jalrario.bean;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrario.AppDownloader;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.ServiceAppAdapter;
import com.jalrario.network.SoftUpdateTask;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.JalraRioDialog;

/**
 * 第三方应用信息类
 * 
 * 
 */
public class ServiceAppInfo extends BaseAppInfo implements SoftUpdateTask.DownloadListener {
	public static final int ITEM_AUTH_OPEN = 0;// 4s推广应用所有车辆无限行
	public static final int ITEM_AUTH_PRIVATE = 1;// 私家车
	public static final int ITEM_AUTH_LIMIT = 2;// 对应车型限行

	/**
	 * mContext, title and mAppView are set by the five-argument runAppProgress and read later by
	 * its dialogs, stopDownloadApp and progressHandler, so that call must come first.
	 */
	private Context mContext;
	private String title;
	private JalraRioDialog downLoadingDialog;
	// 应用下载状态
	public static final int ITEM_STATE_DOWNLOADING = 1;// 下载中
	public static final int ITEM_STATE_DOWNLOAD_COMPLETE = 2;// 下载成功
	/**
	 * Set to ITEM_STATE_DOWNLOADING by onStart and to ITEM_STATE_DOWNLOAD_COMPLETE by a cancel,
	 * failure or finish; its initial 0 matches neither, so a new item counts as not downloading.
	 */
	public int curDownState;
	public int downloadPercent;// 下载比例
	public View mAppView;
	private SoftUpdateTask softUpdate;

	public interface OnDownloadProgress {
		void onPercent(int current, int total);
	}

	public void setDownloadProgressListener(OnDownloadProgress progress) {

	}

	/**
	 * 弹出下载对话框
	 * 
	 * @param context
	 */
	private void showDownLoadingDialog(final Context context) {
		// Confirm starts an AppDownloader only when AppUrl is not blank; otherwise, and on cancel,
		// nothing happens.
		AppUtils.showDialog(
				context,
				context.getString(R.string.title_tips),
				context.getString(R.string.un_download_tips)
						+ context.getString(R.string.soft_introduce)
						+ Describe, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!ResponseParser.isBlankString(AppUrl)) {
							new AppDownloader(context, AppUrl,
									R.string.soft_downloading).start();
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * 应用更新弹出下载对话框
	 * 
	 * @param context
	 */
	private void showUpdataLoadingDialog(final Context context) {
		// Built once and reused, so later prompts keep the context from the first call.
		if (null == downLoadingDialog) {
			downLoadingDialog = new JalraRioDialog(context);
		}
		downLoadingDialog.setTitle(R.string.delete_title);
		downLoadingDialog.setMessage(R.string.soft_update);
		downLoadingDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!ResponseParser.isBlankString(AppUrl)) {
							new AppDownloader(context, AppUrl,
									R.string.soft_updating).start();
						}
					}
				});
		downLoadingDialog.setNegativeButton(R.string.cancel, null);
		downLoadingDialog.show();
	}

	/**
	 * 启动相应的APP
	 * 
	 * @param context
	 */
	private void startActivity(Context context) {
		// Launches the inherited Main class via ACTION_MAIN; a missing target throws
		// ActivityNotFoundException to the caller, which turns it into a download offer.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// For one specific PackageName, Main is resolved inside this app's own package instead, so
		// that entry opens a screen of this app.
		intent.setComponent(PackageName.equals("com.mapbar.android.mapnavi.invoke")?new ComponentName(JalraRioApp.getInstance().getPackageName(), Main):new ComponentName(PackageName, Main));
		/*
		 * 蜻蜓FM使用newtask
		 */
		if (PackageName.equals("fm.qingting.zxt")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		intent.putExtra("package", JalraRioApp.getInstance().getPackageName());
		context.startActivity(intent);
	}

	/**
	 * Refreshes the flags first, then an installed and current app is launched, an outdated
	 * install gets the update dialog, and anything else gets the download dialog; checkServiceApp
	 * only sets needUpdate for installed apps, so the branch order does not change the outcome.
	 */
	public void runAppProgress(Context context) {
		checkServiceApp(context, this);
		if (install && !needUpdate) {
			startAppActivity1(context);
		} else if (needUpdate) {
			showUpdataLoadingDialog(context);
		} else {
			showDownLoadingDialog(context);
		}
	}

	
	
	/**
	 * 启动应用
	 * 
	 * @param mContext
	 * @param adapter
	 * @param position
	 * @param v
	 * @param title
	 */
	public void runAppProgress(Context mContext, ServiceAppAdapter adapter,
			int position, View v, String title) {
		mAppView = v;
		this.mContext = mContext;
		this.title = title;
		// Does not call checkServiceApp, so install and needUpdate must already be current.
		if (install && !needUpdate) {
			startAppActivity(mContext);
		} else if (needUpdate) {
			// Tapping while a download runs cancels it instead of prompting again; the
			// not-installed branch does the same.
			if (curDownState != ITEM_STATE_DOWNLOADING) {
				AppUtils.showDialog(
						this.mContext,
						this.mContext.getString(R.string.title_tips),
						this.mContext.getString(R.string.new_version_tips),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startDownloadApp(ServiceAppInfo.this.mContext);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining the update still opens the installed version.
								startAppActivity(ServiceAppInfo.this.mContext);
							}
						});
			} else {
				stopDownloadApp();
			}
		} else {
			if (curDownState != ITEM_STATE_DOWNLOADING) {
			    // A null or empty title falls back to the tips title, which stays in the field for
			    // later dialogs.
			    if(TextUtils.isEmpty(title)){
					this.title = this.mContext.getResources().getString(R.string.title_tips);
				}
				AppUtils.showDialog(
						this.mContext,
						this.title,
						this.mContext.getString(R.string.un_download_tips)
								+ "\r\n\r\n软件介绍："
								+ Describe,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startDownloadApp(ServiceAppInfo.this.mContext);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			} else {
				stopDownloadApp();
			}
		}
	}

	/**
	 * A missing launch target gets the same download offer as an uninstalled app, or cancels a
	 * running download; a SecurityException only shows a toast. Dialogs here use the stored
	 * mContext.
	 */
	private void startAppActivity(Context context) {
		try {
			startActivity(context);
		} catch (ActivityNotFoundException e) {
			if (curDownState != ITEM_STATE_DOWNLOADING) {
				AppUtils.showDialog(
						mContext,
						mContext.getString(R.string.title_tips),
						mContext.getString(R.string.un_download_tips)
								+ "\r\n\r\n软件介绍："
								+ Describe,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startDownloadApp(mContext);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			} else {
				stopDownloadApp();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			Toast.makeText(context, "无法启动该应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Used by the one-argument path; handles only ActivityNotFoundException, offering an
	 * AppDownloader download without checking curDownState.
	 */
	private void startAppActivity1(final Context context) {
		try {
			startActivity(context);
		} catch (ActivityNotFoundException e) {
			AppUtils.showDialog(
					context,
					context.getString(R.string.title_tips),
					context.getString(R.string.un_download_tips)
							+ context.getString(R.string.soft_introduce)
							+ Describe, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!ResponseParser.isBlankString(AppUrl)) {
								new AppDownloader(context, AppUrl,
										R.string.soft_downloading).start();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	/**
	 * The file name is the text after the last slash, e.g. ".../dir/app.apk" gives "app.apk"; with
	 * no slash, lastIndexOf returns -1 and the whole URL is used. A blank AppUrl does nothing.
	 */
	private void startDownloadApp(Context mContext) {
		if (ResponseParser.isBlankString(AppUrl)) {
			return;
		}
		String savePath = JalraRioApp.getFilePath(mContext,
				AppUrl.substring(AppUrl.lastIndexOf("/") + 1));
		softUpdate = new SoftUpdateTask(AppUrl, null, savePath, this);
		softUpdate.execute((Void) null);
	}

	/**
	 * Cancels only an unfinished task, then marks the state complete and hides the bar, so
	 * progress messages arriving afterwards hide the bar instead of showing it. Requires mAppView
	 * to be set.
	 */
	private void stopDownloadApp() {
		if (softUpdate != null
				&& softUpdate.getStatus() != AsyncTask.Status.FINISHED) {
			softUpdate.cancel(true);
		}
		curDownState = ITEM_STATE_DOWNLOAD_COMPLETE;
		ProgressBar downloadProgress = (ProgressBar) mAppView
				.findViewById(R.id.download_progressbar);
		downloadProgress.setVisibility(ProgressBar.INVISIBLE);
	}

	/**
	 * Codes 1, 2 and 3 come from onProgress, onDownSuccess and onDownError; created without a
	 * Looper argument, it handles them on the looper of the thread that built this object.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressBar downloadProgress = (ProgressBar) mAppView
					.findViewById(R.id.download_progressbar);
			switch (msg.what) {
			case 1:// 更新进度
				downloadPercent = msg.arg1;
				if (curDownState != ITEM_STATE_DOWNLOAD_COMPLETE) {
					downloadProgress.setVisibility(ProgressBar.VISIBLE);
					downloadProgress.setProgress(downloadPercent);
					break;
				}
				downloadProgress.setVisibility(ProgressBar.INVISIBLE);
				break;
			case 3:// 下载失败
				curDownState = ITEM_STATE_DOWNLOAD_COMPLETE;
				downloadProgress.setVisibility(ProgressBar.INVISIBLE);
				Toast.makeText(mContext, R.string.http_network_error,
						Toast.LENGTH_LONG).show();
				break;
			case 2:// 下载完成
				curDownState = ITEM_STATE_DOWNLOAD_COMPLETE;
				String filePath = (String) msg.obj;
				// Only a string ending in .apk, ignoring case, starts the install intent and hides
				// the bar; otherwise only the state changes.
				if (filePath.toLowerCase().endsWith(".apk")) {
					Intent appIntent = PhoneUtils
							.createInstallIntent(filePath);
					mContext.startActivity(appIntent);
					downloadProgress.setVisibility(ProgressBar.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStart(String url) {
		curDownState = ITEM_STATE_DOWNLOADING;
	}

	/**
	 * Each callback puts its string in obj, and for progress the value in arg1, for
	 * progressHandler to read.
	 */
	@Override
	public void onDownError(String url) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = url;
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onDownSuccess(String url) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = url;
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onProgress(String url, int progress) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = url;
		msg.arg1 = progress;
		progressHandler.sendMessage(msg);
	}

	/**
	 * Sets install and needUpdate on the given object and returns it. A version code of -1 means
	 * not installed; otherwise needUpdate is true only when the installed code is lower, e.g.
	 * installed 3 against VersionCode 5 gives true, 5 against 5 gives false.
	 */
	public ServiceAppInfo checkServiceApp(Context context,
			ServiceAppInfo serviceAppInfo) {

		int appVersionCode = AppUtils.getAppVersionCode(context,
				serviceAppInfo.PackageName);
		if (appVersionCode == -1) {
			// 未安装
			serviceAppInfo.install = false;
		} else {
			serviceAppInfo.install = true;
			if (appVersionCode < serviceAppInfo.VersionCode) {
				// 已安装，需要更新
				serviceAppInfo.needUpdate = true;
				return serviceAppInfo;
			}
		}
		serviceAppInfo.needUpdate = false;
		return serviceAppInfo;
	}

}
