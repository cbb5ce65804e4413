/*
 * Radial menu container whose first child is a toggle button pinned to the corner chosen by
 * mPosition, with the other children fanned along an arc of radius mRadius. onMeasure lets each
 * child take its own size, and onLayout places them and hooks the first child's clicks to
 * toggleMenu. toggleMenu notifies OnToggleClickListener, cross-fades the two control images and
 * calls animateItems, which slides every item between the corner and its arc spot and then flips
 * mCurrentStatus. Item taps report the item's index among the arc children.
 */
package com.jalrario.widget.arcmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.jalrario.AppResources;
import com.jalrario.MainActivity;
import com.jalrario.R;
import com.jalrario.RemoteAirConditionerControlActivity;
import com.jalrario.log.Logger;
import com.jalrario.util.AppUtils;

public class ArcMenu extends ViewGroup implements View.OnClickListener{
	ImageView mainControlShow,mainControlHide;
	private Position mPosition = Position.LEFT_TOP;//菜单的位置
	private int mRadius = 100;//半径
	private View mainView;
	private Status mCurrentStatus = Status.CLOSE;//菜单状态
	/**
	 * Assigned only by the two-argument constructor (also reached from the one-argument one);
	 * using the three-argument constructor directly leaves it null, so the activity callbacks in
	 * animateItems never fire.
	 */
	private Context context;
	
	private OnToggleClickListener onToggleClickListener;//点击事件
	private OnMenuItemClickListener onMenuItemClickListener;//子布局点击事件
	private OnMenuItemTouchListener onMenuItemTouchListener;//子布局触摸事件
	/**
	 * Arc sweep in radians used by onLayout, computed once in the constructor from the radius at
	 * that moment.
	 */
	private double arcAngle;
	
	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				mRadius, getResources().getDisplayMetrics());
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				AppResources.Styleables.ArcMenu, defStyle, 0);

		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			// getIndex yields an index into AppResources.Styleables.ArcMenu, so 0 selects the
			// position enum and 1 the radius.
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				int pos = a.getInt(attr, 0);
				switch (pos) {
				case 0:
					mPosition = Position.LEFT_TOP;
					break;
				case 1:
					mPosition = Position.RIGHT_TOP;
					break;
				case 2:
					mPosition = Position.RIGHT_BOTTOM;
					break;
				case 3:
					mPosition = Position.LEFT_BOTTOM;
					break;
				}
				break;
			case 1:
				mRadius = (int) a.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,getResources().getDisplayMetrics()));
				break;
			}
		}
		// For a ratio between 0 and 1, acos gives 0 to π/2, so arcAngle lies between π/2 and π and
		// widens as the ratio grows.
		arcAngle = Math.PI
				- Math.acos((double) getResources().getDimension(R.dimen.y1) / mRadius);
		a.recycle();
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 按钮点击绑定
	 */
	@Override
	public void onClick(View v) {
		toggleMenu();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		
		if(childCount>0){
			layoutMainView();
			// Child i+1 gets angle arcAngle / (childCount - 2) * i, e.g. 4 children give items at
			// 0, arcAngle/2 and arcAngle; with only 2 children the divisor is 0, Infinity * 0 is
			// NaN in double arithmetic and (int) of NaN is 0, so that single item starts at offset
			// (0, 0).
			for (int i = 0; i < childCount - 1; i++) {
				// 获取子组件
				View childView = getChildAt(i + 1);
				
				// 子组件的上下左右，根据位置，子组件大小，半径，子组件个数确定
				double arcI = arcAngle / (childCount - 2) * i;
				// sin gives the horizontal and cos the vertical distance from the corner, so angle
				// 0 sits straight below a top corner at distance mRadius.
				int cl = (int) (mRadius * Math.sin(arcI));
				int ct = (int) (mRadius * Math.cos(arcI));
				
				int cWidth = childView.getMeasuredWidth();
				int cHeight = childView.getMeasuredHeight();
				// Bottom and right corners mirror these offsets from the far edges, with extra
				// shifts read from dimension resources.
				if (mPosition == Position.LEFT_BOTTOM
						|| mPosition == Position.RIGHT_BOTTOM) {
					ct = (int)(getMeasuredHeight() - cHeight - ct-(getResources().getDimension(R.dimen.y65) - cHeight) * 3/ 4);
				} 
				if (mPosition == Position.RIGHT_TOP
						|| mPosition == Position.RIGHT_BOTTOM) {
					cl = (int)(getMeasuredWidth() - cWidth -cl-getResources().getDimension(R.dimen.x10)-(getResources().getDimension(R.dimen.y65) - (int) getResources().getDimension(R.dimen.x56)) / 2.0);
				}
				childView.layout(cl, ct, cl + cWidth, ct + cHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each child takes its own
			// wanted size, which onLayout reads back.
			child.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void layoutMainView() {
		mainView = getChildAt(0);
		// Reattached on every layout pass, so any other click listener set on the first child is
		// replaced.
		mainView.setOnClickListener(this);
		int cl = 0;
		int ct = 0;
		int cWidth = mainView.getMeasuredWidth();
		int cHeight = mainView.getMeasuredHeight();
		
		switch (mPosition) {
		case LEFT_TOP:
			cl = 0;
			ct = 0;
			break;
		case LEFT_BOTTOM:
			cl = 0;
			ct = getMeasuredHeight() - cHeight;
			break;
		case RIGHT_BOTTOM:
			cl = (int) ((getMeasuredWidth() - getResources().getDimension(R.dimen.x10))- (getResources().getDimension(R.dimen.y65)) / 2
					- (cWidth / 2));
			ct = (int) (getMeasuredHeight() - getResources().getDimension(R.dimen.y65));
			break;
		case RIGHT_TOP:
			cl = getMeasuredWidth() - cWidth;
			ct = 0;
			break;

		}
		mainView.layout(cl, ct, cl + cWidth, ct + cHeight);
	}

	private void toggleStatus() {
		mCurrentStatus = (mCurrentStatus == Status.CLOSE ? Status.OPEN
				: Status.CLOSE);
	}
	
	public void  toggleMenu(){		
		// Does nothing unless the view is VISIBLE, so neither the listener nor the animations run
		// while it is hidden.
		if(this.getVisibility() == View.VISIBLE){		

			if (onToggleClickListener != null) {
				onToggleClickListener.onToggle();
			}			
			// When closed, mainControlHide fades out and mainControlShow fades in, loading the
			// show image first if it has none; when open, the reverse.
			if(mCurrentStatus == Status.CLOSE){
                if (mainControlShow != null && mainControlShow.getDrawable() == null) {
                    AppUtils.setViewDrawable(context, (View) mainControlShow, R.drawable.selector_main_more_contol_expand);
                }
                fadeViews(mainControlHide,mainControlShow,0,360,300,false);
			}else{
				fadeViews(mainControlHide, mainControlShow,360,0,300,true);
			}
			animateItems(300);
		}
	}
	
	public void animateItems(final int duration) {
		// 按钮总个数，含了主菜单
		final int itemCount = getChildCount();
		Logger.log("ArcMenu", "childCount==" + itemCount);
			for (int i = 0; i < itemCount - 1; i++) {
				final View item = getChildAt(i + 1);
				item.setVisibility(View.VISIBLE);
				// 判断菜单位置，以此设置动画移动的X，Y方式是正是负
				int flagX = (mPosition == Position.LEFT_TOP || mPosition == Position.LEFT_BOTTOM) ? -1 : 1;
				int flagY = (mPosition == Position.LEFT_TOP || mPosition == Position.RIGHT_TOP) ? -1 : 1;
				// Animation offsets spread over a quarter turn (π/2) across the same item count as
				// onLayout, and the y1 dimension is subtracted from the vertical distance.
				final double arc = 1.5707963267948966D / (itemCount - 2) * i;

				int cl = (int) (mRadius * Math.sin(arc));
				int ct = (int) ((int) (mRadius * Math.cos(arc)) - getResources().getDimension(R.dimen.y1));
				if(i==5){
					cl = cl+(int) (180); 
				}
				final AnimationSet set = new AnimationSet(true);
				Animation translateAnimation;
				Animation alphaAnimation;
				// Opening starts each item at the corner offset and overshoots into place; closing
				// moves it from its place back to the corner, and clickability follows the
				// direction so closed items take no taps.
				if (mCurrentStatus == Status.CLOSE) {
					set.setInterpolator(new OvershootInterpolator(2F));
					translateAnimation = new TranslateAnimation(
							flagX * cl, 0,
							flagY * ct, 0);
					
					alphaAnimation = createAlphaAnimation(0,duration, 0.0f, 1.0f);
					item.setClickable(true);// 动画开始后设置可以点击状态
					item.setFocusable(true);
				} else {
					translateAnimation = new TranslateAnimation(0, flagX * cl,
							0, flagY * ct);

					alphaAnimation = createAlphaAnimation(0,duration, 1.0f, 0.0f);
					item.setClickable(false);
					item.setFocusable(false);
				}

				// The tag holds the arc index passed as pos on click; index 0 is the child right
				// after the main button.
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onItemClick(item,
									(Integer) item.getTag());
						}
					}
				});

				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// toggleStatus has already flipped the status when this runs, so
								// CLOSE here means a closing run has ended: the item goes GONE and
								// the hosting activity, if it is one of the two handled types, is
								// told GONE.
								if (mCurrentStatus == Status.CLOSE) {
									item.setVisibility(View.GONE);
									if(context instanceof RemoteAirConditionerControlActivity){
										((RemoteAirConditionerControlActivity)context).setBgVisibility(View.GONE);
									}
									if(context instanceof MainActivity){
										((MainActivity)context).sendRemoteCommand(View.GONE);
									}
									
								}
							}
						});
				translateAnimation.setFillAfter(true);
				translateAnimation.setDuration(duration);			
					set.addAnimation(translateAnimation);
					set.addAnimation(alphaAnimation);	
				
				item.startAnimation(set);
			}
			// Flipped once for the whole run, after every item's animation has started.
			toggleStatus();		
	}
	
	private static Animation createAlphaAnimation(long startOffset, long duration, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }
	/**
	 * flag true fades view in and view2 out, false the reverse; both run together over 500 ms.
	 */
	public void fadeViews(View view,View view2, float from, float to, int duration,boolean flag) {
		AnimatorSet enterAnimatorSet = new AnimatorSet();
		ObjectAnimator enterAppScale=null;
		ObjectAnimator outAppScale=null;
		if(flag){
			enterAppScale = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
			outAppScale = ObjectAnimator.ofFloat(view2, "alpha", new float[]{1.0f, 0.0f});
		}else{
			enterAppScale = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
			outAppScale = ObjectAnimator.ofFloat(view2, "alpha", new float[]{0.0f, 1.0f});
		}
		
		enterAnimatorSet.setDuration(500);
		enterAnimatorSet.play(enterAppScale).with(outAppScale);
		enterAnimatorSet.start();

    }
	public ImageView getMainControlShow() {
    	return mainControlShow;
    }

	/**
	 * 获得菜单位置
	 */
	public Position getmPosition() {
		return mPosition;
	}

	/**
	 * 设置菜单位置
	 * 
	 * @param position
	 */
	public void setmPosition(Position position) {
		this.mPosition = position;
	}

	/**
	 * 获取半径
	 */
	public int getmRadius() {
		return mRadius;
	}

	/**
	 * 设置半径
	 */
	public void setmRadius(int radius) {
		// Takes effect on the next layout and animation, but arcAngle keeps the value computed in
		// the constructor.
		this.mRadius = radius;
	}

	public Status getmCurrentStatus() {
		return mCurrentStatus;
	}

	public void setmCurrentStatus(Status mCurrentStatus) {
		this.mCurrentStatus = mCurrentStatus;
	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public OnToggleClickListener getOnToggleClickListener() {
		return onToggleClickListener;
	}

	public void setOnToggleClickListener(
			OnToggleClickListener onToggleClickListener) {
		this.onToggleClickListener = onToggleClickListener;
	}
	

	public OnMenuItemTouchListener getOnMenuItemTouchListener() {
		return onMenuItemTouchListener;
	}

	public void setOnMenuItemTouchListener(
			OnMenuItemTouchListener onMenuItemTouchListener) {
		this.onMenuItemTouchListener = onMenuItemTouchListener;
	}

	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	public static enum Status {
		OPEN, CLOSE
	}

	public static enum Position {
		LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM
	}

	public static interface OnMenuItemClickListener {
		public void onItemClick(View view, int pos);
	}

	public static interface OnMenuItemTouchListener {
	}

	public static interface OnToggleClickListener {
		public void onToggle();
	}
}
