/*
 * Shows a paged, pull-to-refresh list of news items for the current customer, with a side menu of
 * service types that filters the list. Network calls go through RequestManager2 under two string
 * tags, one for the filter list and one for news pages, and onAccessComplete routes each response
 * by its data type or tag. The count in pageIndex drives paging: each request asks for pageIndex +
 * 1, a successful news response increments it, and resetting it to 0 makes the next response
 * replace the list instead of appending. Row thumbnails pass through an in-memory LruCache, then a
 * DiskLruCache keyed by the MD5 of the URL, and finally an HTTP download in a BitmapLoadTask.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.disklrucache.DiskLruCache;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.bean.NewsConsultInfo;
import com.jalrario.bean.NewsConsultInfoData;
import com.jalrario.bean.ScreenInfo;
import com.jalrario.bean.ScreenInfoData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own row click listener, pull-to-refresh listener and network callback, so all three
 * kinds of event land on the UI-side methods below.
 */
public class NewsConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener ,
		PullToRefreshBase.OnRefreshListener, RequestManager2.RequestCallback {
	private ListView listView;// 活动列表
	private PullToRefreshListView refreshListView; // 下拉刷新组件

	/**
	 * The same list instance is handed to newsAdapter, so adding to or clearing it and then
	 * calling notifyDataSetChanged is how rows change on screen.
	 */
	private ArrayList<NewsConsultInfoData> newsItems = null; // 客服信息
	private NewsAdapter newsAdapter; // 客服适配器
	private View footerView; // 列表滑至底部
	/**
	 * Number of news pages already loaded; 0 means the next news response replaces the list rather
	 * than extending it.
	 */
	private int pageIndex = 0; // 页码

	@BindView(R.id.layout_content) RelativeLayout contentLayout; // 内容区域布局
	@BindView(R.id.layout_menu) LinearLayout menuLayout; // 菜单布局

	private LoadingDialog screenLoadingDialog; // 筛选加载对话框
	private LoadingDialog newsLoadingDialog; // 资讯加载对话框
	/**
	 * The two tags differ, so each kind of request can be cancelled on its own, and a failed
	 * response can be matched to its dialog by tag.
	 */
	private String newsRequestTag = NewsConsultActivity.class.getSimpleName(); // 资讯请求Tag标记
	private String screenRequestTag = NewsConsultActivity.class.getSimpleName() + "Pop"; // 筛选请求Tag标记

	private ListView menuListView; // 筛选器列表
	private NewsConsultActivity.MenuAdapter menuAdapter; // 筛选适配器

	private JalraRioDialog noNetworkDialog; // 无网络提示对话框
	private int screenHeight; // 屏幕高度
	private WindowManager windowManager; // 窗口管理器

	private View loadMoreView; // 页脚布局
	private ImageView loadMoreImage; // 页脚加载更多图标
	/**
	 * Empty until a menu row is picked; the menu's first row also carries an empty value.
	 */
	private String serviceTypeId = ""; // 服务类型

	private TextView emptyTextView; // 空TextView

	/**
	 * 适配器
	 */
	private class NewsAdapter extends BaseListAdapter<NewsConsultInfoData> {

		/**
		 * Builds both image caches when the adapter is created, so they exist before the first row
		 * is bound.
		 */
		public NewsAdapter(Context context, int resource, List<NewsConsultInfoData> items) {
			super(context, resource, items);
			imageTasks = new HashSet<>();

			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// The memory cache budget is counted in bytes, because sizeOf reports bytes: with a
			// 256 MB heap limit the cache holds up to 32 MB of bitmaps.
			int cacheSize = maxMemory / 8;
			imageCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return keyedBitmapSize(key, bitmap);
				}
			};

			try {
				File cacheDir = getCacheFile(context, "thumb");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				// Opens a 10 MB disk cache with one value per entry (index 0 below); the app
				// version code is passed as the cache version, and DiskLruCache clears entries
				// stored under a different version. If opening fails, diskCache stays null.
				diskCache = DiskLruCache.open(cacheDir, getVersionCode(context), 1, 10 * 1024 * 1024);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Estimates a bitmap's memory as width times height times bytes per pixel; for example, a
		 * 100 by 100 ARGB_8888 image counts as 40,000 bytes.
		 */
		public int bitmapSize(Bitmap bitmap) {
			int bytes = 4;
			Bitmap.Config c = bitmap.getConfig();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			// Any config not matched below, including a null one, keeps the default of 4 bytes per
			// pixel.
			if (c == Bitmap.Config.ARGB_8888)
				bytes = 4;
			else if (c == Bitmap.Config.ALPHA_8)
				bytes = 1;
			else if (c == Bitmap.Config.ARGB_4444 || c == Bitmap.Config.RGB_565)
				bytes = 2;

			return w * h * bytes;
		}

		protected int keyedBitmapSize(String key, Bitmap bitmap) {
			return bitmapSize(bitmap);
		}

		@Override
		public Object createViewTag(View view, NewsConsultInfoData data) {
			NewsHolder holder = new NewsHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title_text);
			holder.contentView = (TextView) view.findViewById(R.id.context_text);
			holder.imageView = (ImageView) view.findViewById(R.id.itemImageView);
			return holder;
		}

		@Override
		public void bindView(NewsConsultInfoData item, int position, View view) {
			// Reuses the holder stored on a recycled view, or creates one on the first bind.
			NewsHolder holder = (NewsHolder) getOrCreateTag(view, item);
			if (item != null) {
				holder.titleView.setText(item.TI);
				holder.contentView.setText(item.TIME);
				// The image URL is stored as the view tag so a finished download can find the row
				// that currently shows that URL.
				holder.imageView.setTag(item.IMA);
				// Shows the placeholder first so a recycled row does not keep the previous item's
				// picture while its own image loads.
				holder.imageView.setImageResource(R.drawable.empty_photo);
				loadImage(holder.imageView, item.IMA);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * ViewHolder
	 */
	private static class NewsHolder {
		TextView titleView;// 标题
		TextView contentView;
		ImageView imageView;
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_consult);
		windowManager = getWindowManager();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		initViews();
		emptyTextView = (TextView) findViewById(R.id.textM);
		TextView title_content = (TextView) findViewById(R.id.title1);
		Intent intent = getIntent();
		String ITEM_TITLE = intent.getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(ITEM_TITLE)) {
			title_content.setText(R.string.news_consult);
		} else {
			title_content.setText(ITEM_TITLE);
		}

		if(!AppUtils.isChinese(mContext)){
			((TextView) findViewById(R.id.title1)).setLineSpacing(0f,0.8f);
			((TextView) findViewById(R.id.title1)).setText(R.string.news_consult_en);
			((TextView) findViewById(R.id.title1)).setLines(2);	
		}

		// Asks for the filter list with the loading dialog shown; typeId and page are not sent for
		// this tag.
		requestNews("", "", true, screenRequestTag);
		// Loads the first page of news with no service type and without the dialog.
		requestNews("", pageIndex + 1 + "", false, newsRequestTag);
	}

	@Override
	protected void onDestroy() {
		// Cancels both kinds of pending request before teardown so no callback reaches the views
		// after they are destroyed.
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(newsRequestTag);
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(screenRequestTag);
		super.onDestroy();
		// cancel(false) lets running downloads finish but keeps their results off the views. One
		// still running when the disk cache closes below ends without a bitmap.
		cancelImageTasks();
		if (diskCache != null) {
			try {
				diskCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSNChanged(String newSN) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is one greater than the index of the item in newsItems.
		NewsConsultInfoData data = newsItems.get(position-1);
		// 跳转
		Intent myIntent = new Intent(NewsConsultActivity.this, NewsConsultContentActivity.class);
		myIntent.putExtra("ID", data.ID);
		myIntent.putExtra("time", data.TIME);
		startActivity(myIntent);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// listview
		refreshListView = (PullToRefreshListView) findViewById(R.id.action_track_list);
		listView = refreshListView.getRefreshableView();

		// Footer that shows the loaded/total count and loads the next page when tapped; it stays
		// hidden until the first news response arrives.
		footerView = LayoutInflater.from(mContext).inflate(R.layout.listview_footerc, null);
		footerView.setVisibility(View.GONE);
		((TextView) footerView.findViewById(R.id.tv_click)).setText(R.string.click_add_more);
		// Swaps the label for the spinner, then requests page pageIndex + 1 with the current
		// filter; onAccessComplete restores the label.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) footerView.findViewById(R.id.tv_click)).setVisibility(View.GONE);
				footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				requestNews(serviceTypeId, (pageIndex + 1) + "", false, newsRequestTag);
			}
		});

		loadMoreView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
		loadMoreView.setVisibility(View.GONE);
		// Both footers are added as not selectable, so tapping them does not reach onItemClick and
		// its index arithmetic.
		listView.addFooterView(footerView, null, false);
		listView.addFooterView(loadMoreView, null, false);
		loadMoreImage = ((ImageView) loadMoreView.findViewById(R.id.im_load_more));
		loadMoreImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNews(serviceTypeId, (pageIndex + 1) + "", false, newsRequestTag);
			}
		});

		refreshListView.setOnRefreshListener(this);
		refreshListView.setRefreshing();

		newsItems = new ArrayList<>();
		// The adapter is created before any response can arrive, because onAccessComplete writes
		// into newsItems and notifies newsAdapter.
		newsAdapter = new NewsAdapter(NewsConsultActivity.this, R.layout.news_consult_list_item, newsItems);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(this);

		screenLoadingDialog = new LoadingDialog(this);
		screenLoadingDialog.setTitle(getString(R.string.track_loading));
		screenLoadingDialog.setCanceledOnTouchOutside(false);
		// Dismissing a loading dialog cancels only the request with the matching tag.
		screenLoadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
			@Override
			public void dialogCancleListener() {
				RequestManager2.getInstance(NewsConsultActivity.this).cancelRequest(screenRequestTag);
			}
		});

		newsLoadingDialog = new LoadingDialog(this);
		newsLoadingDialog.setTitle(getString(R.string.track_loading));
		newsLoadingDialog.setCanceledOnTouchOutside(false);
		newsLoadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
			@Override
			public void dialogCancleListener() {
				RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(newsRequestTag);
			}
		});

		// menu
		menuListView = (ListView) findViewById(R.id.menu_list);
		menuAdapter = new NewsConsultActivity.MenuAdapter(this);
		menuListView.setAdapter(menuAdapter);
		// Choosing a filter starts again from page one with that service type and a loading
		// dialog; the old items are cleared when the response arrives, since pageIndex is already
		// 0.
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pageIndex = 0;
				serviceTypeId = menuAdapter.getItems().get(position).getValue();
				requestNews(serviceTypeId, pageIndex + 1 + "", true, newsRequestTag);
				menuAdapter.setSelectedPosition(position);
			}
		});
	}

	/**
	 * 重新加载数据
	 */
	public void reloadFirstPage() {
		// Keeps the current filter and shows no dialog, since the pull-to-refresh header already
		// shows progress.
		pageIndex = 0;
		requestNews(serviceTypeId, pageIndex + 1 + "", false, newsRequestTag);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the disk cache state out whenever the screen goes to the background, so committed
		// thumbnails persist if the process is killed later.
		flushDiskCache();
	}

	/********** 缓存 ************/
	private Set<BitmapLoadTask> imageTasks;
	private DiskLruCache diskCache;
	private LruCache<String, Bitmap> imageCache;

	/**
	 * Converts each byte to two lowercase hex digits; for example, byte 0x0A gives "a" from
	 * toHexString and is padded to "0a", so a 16-byte MD5 always yields 32 characters.
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Returns 1 when the package lookup fails, so the disk cache is still opened with a version.
	 */
	public int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	public Bitmap getCachedBitmap(String imageUrl) {
		return imageCache.get(imageUrl);
	}

	public void cacheBitmap(String imageUrl, Bitmap bitmap) {
		// An existing entry for the URL is left in place, so the first bitmap stored for a URL is
		// the one kept.
		if (getCachedBitmap(imageUrl) == null) {
			imageCache.put(imageUrl, bitmap);
		}
	}

	public void flushDiskCache() {
		if (diskCache != null) {
			try {
				diskCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public File getCacheFile(Context context, String path) {
		String cachePath;
		// Prefers the app's external cache directory when storage is mounted or built in, and uses
		// internal cache storage when that directory is null or external storage is unavailable.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			File cacheFile = context.getExternalCacheDir();
			if (cacheFile == null) {
				cacheFile = context.getCacheDir();
			}
			cachePath = cacheFile.getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + path);
	}

	public String md5(String string) {
		String md5_string;
		try {
			// Create a new instance of the MD5 hash
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Update the MD5 object with a byte array equal to the url
			md.update(string.getBytes());
			byte[] digest = md.digest();
			// Convert the byte array into a hex number
			md5_string = bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			// Catch silently and use the hashCode() method
			md5_string = String.valueOf(string.hashCode());
		}
		return md5_string;
	}

	/**
	 * AsyncTask for loading images from the disk cache and inserting them into
	 * their respective ImageViews in the UI thread.
	 */
	class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * The URL of the image being loaded, also used as the ImageView tag
		 */
		private String imageUrl;

		/**
		 * Copies the response body one byte at a time through 8 KB buffers into the given stream
		 * and returns true only if the whole body was read without an IOException.
		 */
		private boolean downloadToStream(String urlString, OutputStream output) {
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;
			BufferedInputStream in = null;
			try {
				final URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
				out = new BufferedOutputStream(output, 8 * 1024);

				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return true;
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			imageUrl = params[0];

			FileDescriptor fileDescriptor = null;
			FileInputStream fileInputStream = null;
			DiskLruCache.Snapshot snapshot;
			try {
				// Looks up the disk cache first, downloads into a new entry only on a miss, then
				// decodes from the entry's file descriptor rather than from the network stream.
				String key = md5(imageUrl);
				snapshot = diskCache.get(key);
				if (snapshot == null) {
					// DiskLruCache returns null from edit when another edit of the same key is in
					// progress; in that case nothing is downloaded here and the second lookup
					// below may still miss.
					DiskLruCache.Editor editor = diskCache.edit(key);
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						if (downloadToStream(imageUrl, outputStream)) {
							editor.commit();
						} else {
							editor.abort();
						}
					}
					// Reads the entry again, because a committed download only becomes visible
					// through a new snapshot; after an abort this returns null and the method
					// yields no bitmap.
					snapshot = diskCache.get(key);
				}
				if (snapshot != null) {
					fileInputStream = (FileInputStream) snapshot.getInputStream(0);
					fileDescriptor = fileInputStream.getFD();
				}
				Bitmap bitmap = null;
				if (fileDescriptor != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				}
				if (bitmap != null) {
					// Decoded bitmaps also go into the memory cache, so the next bind of this URL
					// skips the disk and the network.
					cacheBitmap(params[0], bitmap);
				}
				return bitmap;
			} catch (final IOException | IllegalStateException e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (final IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The lookup uses the URL tag set in bindView; if the row was recycled for another
			// URL, no view matches and the bitmap is not shown, though it stays in the memory
			// cache.
			ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			imageTasks.remove(this);
		}
	}

	/**
	 * 加载图片
	 */
	public void loadImage(ImageView imageView, String imageUrl) {
		try {
			// A memory cache hit is applied at once; a miss starts a background task, and each
			// miss starts its own task.
			Bitmap bitmap = getCachedBitmap(imageUrl);
			if (bitmap == null) {
				BitmapLoadTask loadImageTask = new BitmapLoadTask();
				imageTasks.add(loadImageTask);
				loadImageTask.execute(imageUrl);
			} else if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelImageTasks() {
		if (imageTasks != null) {
			for (NewsConsultActivity.BitmapLoadTask loadImageTask : imageTasks) {
				// cancel(false) does not interrupt a running download; it only keeps the result
				// from reaching onPostExecute.
				loadImageTask.cancel(false);
			}
		}
	}

	/**
	 * 请求数据
	 */
	public void requestNews(String typeId, String pageindex, boolean showLoading, String tag) {
		// Without a connection, no request is sent; for news requests the pull-to-refresh spinner
		// is stopped so it does not keep spinning.
		if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			showNoNetworkDialog(this);
			if (tag.equals(newsRequestTag)) {
				refreshListView.onRefreshComplete();
			}

		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("Customerflag", softInfo.customerFlag);
			params.put("customerID", softInfo.UserID);
			// The service type and page number are only sent with news requests; the filter
			// request carries just the two customer fields.
			if (tag.equals(newsRequestTag)) {
				params.put("ServiceTypeID", typeId);
				params.put("pageIndex", pageindex);
			}
			if (showLoading) {
				if (tag.equals(newsRequestTag)) {
					newsLoadingDialog.show();
				} else {
					screenLoadingDialog.show();
				}
			}
			// The tag chooses both the endpoint and the class the response is parsed into, which
			// is what onAccessComplete later tests with instanceof.
			if (tag.equals(newsRequestTag)) {
				RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.informationUrl(),
						NewsConsultInfo.class, tag, params, this);
			} else {
				RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.serviceTypeListUrl(),
						ScreenInfo.class, tag, params, this);
			}
		}
	}

	public void showNoNetworkDialog(Context context) {

		// One dialog instance is reused; its title, message and buttons are set again on each
		// call, and show is skipped if it is already visible.
		if (noNetworkDialog == null) {
			noNetworkDialog = new JalraRioDialog(context);
		}
		noNetworkDialog.setTitle(R.string.no_network_title);
		noNetworkDialog.setMessage(R.string.no_network_message);
		noNetworkDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);
			}
		});

		noNetworkDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		if (!noNetworkDialog.isShowing()) {
			noNetworkDialog.show();
		}
	}

	@Override
	public <T> void onAccessComplete(boolean success, T data, VolleyError error, String tag) {
		// A success is routed by the type of the parsed data, and a failure by the tag, since a
		// failure has no data.
		if (success) {
			if (data instanceof NewsConsultInfo) {
				newsLoadingDialog.dismiss();
				refreshListView.onRefreshComplete();
				NewsConsultInfo infos = ((NewsConsultInfo) data);
				footerView.setVisibility(View.VISIBLE);
				loadMoreView.setVisibility(View.VISIBLE);
				// pageIndex is still 0 only for a first-page request, so the existing rows are
				// dropped before the new page is added.
				if (pageIndex == 0) {
					newsItems.clear();
					newsAdapter.notifyDataSetChanged();
				}

				if (infos.result != null && infos.result.equals("1")) {
					newsItems.addAll(infos.value);
					newsAdapter.notifyDataSetChanged();
					// allRecords is parsed as an integer; for example, 20 loaded of 45 shows the
					// load-more label with "(20/45)", while 45 of 45 shows the no-more label,
					// disables the footer and hides the load-more icon.
					if (newsItems.size() == Integer.valueOf(infos.allRecords)) {
						((TextView) footerView.findViewById(R.id.tv_click)).setVisibility(View.VISIBLE);
						footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
						((TextView) footerView.findViewById(R.id.tv_click))
								.setText(getString(R.string.no_data1) + "(" + newsItems.size() + "/" + infos.allRecords + ") ");
						footerView.setEnabled(false);
						emptyTextView.setVisibility(View.GONE);
						loadMoreView.setVisibility(View.GONE);
					} else {
						((TextView) footerView.findViewById(R.id.tv_click)).setVisibility(View.VISIBLE);
						footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
						((TextView) footerView.findViewById(R.id.tv_click))
								.setText(getString(R.string.click_add_more) + "(" + newsItems.size() + "/" + infos.allRecords + ") ");
						footerView.setEnabled(true);
						emptyTextView.setVisibility(View.GONE);
						loadMoreView.setVisibility(View.VISIBLE);
					}
					// Counts the page only when the server reports success, so a failed or
					// rejected page is requested again on the next tap.
					pageIndex++;
				} else {
					emptyTextView.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.GONE);
					loadMoreView.setVisibility(View.GONE);
					if (!ResponseParser.isBlankString(infos.message)) {
						ToastUtil.showToast(mContext, infos.message);
					}
					return;
				}

				// Handles a successful response that still leaves the list empty, such as an empty
				// first page: shows the empty text and a toast and hides both footers.
				if (newsItems.isEmpty()) {
					emptyTextView.setVisibility(View.VISIBLE);
					ToastUtil.showToast(mContext, getString(R.string.no_favorable_activities));
					footerView.setVisibility(View.GONE);
					loadMoreView.setVisibility(View.GONE);
					return;
				}
			} else {
				screenLoadingDialog.dismiss();
				ScreenInfo scr = ((ScreenInfo) data);
				if (scr.result != null && scr.result.equals("1")) {
					menuLayout.setVisibility(View.VISIBLE);
					List<ScreenInfoData> list = new ArrayList<>();
					//add default screen
					if (scr.value != null && !scr.value.isEmpty()) {
						for (int i = 0; i < scr.value.size() + 1; i++) {
							ScreenInfoData sr = null;
							if (i == 0) {
								sr = new ScreenInfoData();
								sr.setName(getString(R.string.screen));
								sr.setValue("");
							} else {
								sr = scr.value.get(i - 1);
							}
							list.add(sr);
						}
					}

					// An empty result hides the whole menu instead of showing only the default
					// row.
					if (list.isEmpty()) {
						menuLayout.setVisibility(View.GONE);
					}
					menuAdapter.setItems(list);
				} else {
					menuLayout.setVisibility(View.GONE);
					if (!ResponseParser.isBlankString(scr.message)) {
						ToastUtil.showToast(mContext, scr.message);
					}
				}
			}
		} else {
			// On a failed news request the footer is set back from spinner to label so the user
			// can tap to retry; the refresh spinner is stopped for either tag.
			if (newsRequestTag.equals(tag)) {
				newsLoadingDialog.dismiss();
				if (newsItems.isEmpty()) {
					emptyTextView.setVisibility(View.VISIBLE);
				}
				((TextView) footerView.findViewById(R.id.tv_click)).setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
			} else {
				screenLoadingDialog.dismiss();
			}
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase listView) { // 下拉刷新
		reloadFirstPage();
	}

	class MenuAdapter extends BaseAdapter {
		Context context;
		List<ScreenInfoData> screenItems;
		/**
		 * Starts at 0 so the default "screen" row is highlighted before any filter is picked.
		 */
		private int selectedPosition = 0;

		public MenuAdapter(Context context) {
			this.context = context;
		}

		public List<ScreenInfoData> getItems() {
			return screenItems;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public void setItems(List<ScreenInfoData> items) {
			this.screenItems = items;
			notifyDataSetChanged();
		}

		public ScreenInfoData getScreenItem(int position) {
			if (screenItems == null) {
				return null;
			}
			return screenItems.get(position);
		}

		@Override
		public int getCount() {
			if (screenItems == null) {
				return 0;
			}
			return screenItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getScreenItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuHolder menuHolder;
			View view;
			// Inflates a row and stores its holder only when no recycled view is passed; otherwise
			// the holder is read back from the view's tag.
			if (convertView == null) {
				menuHolder = new MenuHolder();
				View box = LayoutInflater.from(context).inflate(R.layout.conditions_list_item, null);
				menuHolder.textView = (TextView) box.findViewById(R.id.text_content);
				box.setTag(menuHolder);
				view = box;
			} else {
				view = convertView;
				menuHolder = (MenuHolder) view.getTag();
			}

			ScreenInfoData item = getScreenItem(position);
			menuHolder.textView.setText(item.name);
			// The selected row gets the selected state and a translucent white background; every
			// other row is reset, because recycled views keep the state of their last row.
			if (selectedPosition == position) {
				menuHolder.textView.setSelected(true);
				menuHolder.textView.setBackgroundColor(getResources().getColor(R.color.alpha_20_percent_white));
			} else {
				menuHolder.textView.setSelected(false);
				menuHolder.textView.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			return view;
		}

	}

	private static class MenuHolder {
		TextView textView;
	}
}
