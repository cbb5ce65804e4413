/*
 * Slideshow widget built from a ViewPager of image views, a row of indicator children and two side
 * buttons that are hidden by default. Callers fill it with setupLayoutByUrl or
 * setupLayoutByDrawable, which clear the slides and then call addItem for each view. The views
 * list and urls map are passed to MyPagerAdapter as the same objects, so changes to them appear
 * once the adapter is notified. PageChangeListener recolours the indicator children and keeps
 * currentIndex, and each PositionClickListener forwards clicks with the slide's position.
 */
package com.jalrario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.jalrario.R;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {
	/**
	 * Shared with MyPagerAdapter by reference; all adds and clears here change what the adapter
	 * pages through.
	 */
	private List<View> views = new ArrayList<View>();
	private ViewPager viewPager;
	private DisplayImageOptions displayOptions;

	private LinearLayout indicatorLayout;
	/**
	 * Always set from views.size() in addItem and reset to 0 in clear.
	 */
	private int count = 0; // 幻灯片的个数
	/**
	 * Updated by onPageSelected; setCurrentItem changes only this field, not the page the pager
	 * shows.
	 */
	private int currentIndex = 0;
	private int indicateStyle = 0;
	private long refreshTime = 0;
	private HashMap<View, String> urls = new HashMap<View, String>();

	private OnItemClickListener itemClickListener;
	private OnItemChangeListener onItemChangeListener;
	private Button leftButton, rightButton;
	private SlidingMenu slidingMenu;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.image_indicator_layout, this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.indicater_layout);
		leftButton = (Button) view.findViewById(R.id.left_button);
		rightButton = (Button) view.findViewById(R.id.right_button);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		pagerAdapter = new MyPagerAdapter(views,urls);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		ButtonClickListener listener = new ButtonClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		initDisplayOptions();
	}

	private void initDisplayOptions() {
		// Every state (empty URI, loading, failure) shows main_default_ad. Images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel against ARGB_8888's 4.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.main_default_ad)
		.showImageOnLoading(R.drawable.main_default_ad)
		.showImageOnFail(R.drawable.main_default_ad).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer()).build();
	}
	
	private MyPagerAdapter pagerAdapter;

	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The empty collections are replaced in the constructor by the outer widget's list and
		 * map.
		 */
		private List<View> views = new ArrayList<View>();
		private HashMap<View, String> urls = new HashMap<View, String>();

		public MyPagerAdapter(List<View> arg0,HashMap<View, String> arg1) {
			this.views = arg0;
			this.urls = arg1;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);

		}
		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so a refilled list is shown rather than stale pages.
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Tags the view with its position and loads an image only if a non-empty URL is mapped
			// to it; drawable-based slides keep the background they were given.
			View view = views.get(arg1);
			view.setTag(arg1);
			if(!ResponseParser.isEmpty(urls.get(view)))
				ImageLoader.getInstance().displayImage(urls.get(view),(ImageView)view,displayOptions);
			((ViewPager) arg0).addView(view);
			return view;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, so identity decides the match.
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}

	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The left button moves to the next page, only while not on the last one. The other
			// button requests currentIndex - 1 whenever there are slides; at index 0 that is -1,
			// which ViewPager clamps to 0.
			if(v == leftButton){
				//点击向左走
				if(currentIndex < count - 1)
				viewPager.setCurrentItem(currentIndex + 1,true);
			}else{
				if(count > 0)
					viewPager.setCurrentItem(currentIndex - 1,true);
			}
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The newly selected dot turns white and the previous one gray; the null checks allow
			// fewer indicator children than pages.
			if (indicatorLayout.getChildAt(arg0) != null) {
				indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.shape_point_white_padd);
			}
			if (indicatorLayout.getChildAt(currentIndex) != null) {
				indicatorLayout.getChildAt(currentIndex)
						.setBackgroundResource(R.drawable.shape_point_gray_padd);
			}
			currentIndex = arg0;
		}
	}

	//可以移除图片
	public void clear(){
		// Empties the shared collections, then notifies the adapter so the pager drops all pages.
		views.clear();
		urls.clear();
		count = 0;
		if(indicatorLayout != null) indicatorLayout.removeAllViews();
		if(viewPager != null){
			viewPager.removeAllViews();
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}
	
	public void addItem(View view,String url){
		if(url != null){
			urls.put(view, url);
		}
		// The index is taken before the add, so the listener's position equals the view's list
		// position; for example, the third view added gets 2.
		final int index = views.size();
		view.setOnClickListener(new PositionClickListener(index));
		views.add(view);
		count = views.size();
	}
	
	private class PositionClickListener implements OnClickListener{
		private int position = 0;
		public PositionClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(itemClickListener != null){
				itemClickListener.onItemClick(v,position);	
			}
		}
		
	}

	public void setupLayoutByUrl(List<String> urls) {
		if (urls == null)
			throw new NullPointerException();
		final int size = urls.size();
		if (size > 0) {
			clear();
			for(int i = 0;i < size;i++){
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				addItem(imageView,urls.get(i));
			}
			pagerAdapter.notifyDataSetChanged();
		}
	}

	public void setupLayoutByDrawable(List<Integer> drawables) {
		if (drawables == null)
			throw new NullPointerException();
		final int size = drawables.size();
		if (size > 0) {
			clear();
			for(int i = 0;i < size;i++){
				ImageView imageView = new ImageView(getContext());
				// No URL is mapped for these views, so instantiateItem never calls ImageLoader on
				// them.
				AppUtils.loadBackground(getContext(), imageView, drawables.get(i));
				addItem(imageView,null);
			}
		}
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getTotalCount() {
		return count;
	}

	public void setupLayoutByDrawable(Integer[] resId) {
		if (resId == null)
			throw new NullPointerException();
		// A null array is rejected here before Arrays.asList wraps it as a fixed-size list.
		setupLayoutByDrawable(Arrays.asList(resId));
	}

	public void setCurrentItem(int index) {
		this.currentIndex = index;
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}

	public void setOnItemChangeListener(OnItemChangeListener changeListener) {
		// Null is rejected, so this listener cannot be cleared by passing null.
		if (changeListener == null)
			throw new NullPointerException();
		this.onItemChangeListener = changeListener;
	}

	/**
	 * 设置指示器样式
	 */
	public void setIndicateStyle(int style) {
		indicateStyle = style;
	}

	/**
	 * 滑动菜单
	 */
	public void setmSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
		// The menu ignores touches on the pager, so horizontal swipes change slides instead of
		// opening the menu.
		this.slidingMenu.addIgnoredView(viewPager);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public static interface OnItemChangeListener { // 图片切换时的回调接口
	}

	public static interface OnItemClickListener { // 图片点击时的回调接口方法
		public void onItemClick(View view,int position);
	}

}
