/*
 * Holds a RayLayout row of item views plus a control area whose click expands or collapses that
 * row. After inflation, ButterKnife.bind fills the view fields and routes control clicks to
 * onViewClick. onViewClick toggles only when items exist; otherwise it just notifies the toggle
 * listener. toggle reads the row's current expanded state and uses it to crossfade the two control
 * images, then asks RayLayout to switch state. Items added with addItem keep their own click
 * listeners.
 */
package com.jalrario.widget.arcmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrario.R;

/**
 * Expandable arc menu whose child views (layout_ray_menu, included where it is used) and click
 * handler are bound by RayMenu_ViewBinding once it is inflated.
 */
public class RayMenu extends RelativeLayout {

    @BindView(R.id.item_layout)
    RayLayout mRayLayout;

    @BindView(R.id.imv_main_more_contorl)
    ImageView mainMoreControlView;

    @BindView(R.id.imv_main_control_show)
    ImageView mainControlShowView;

    @BindView(R.id.control_layout)
    FrameLayout controlView;

    private OnItemClickListener itemClickListener;
    private OnToggleClickListener toggleListener;

    public RayMenu(Context context) {
        super(context);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run after inflation so the child views exist; until then every bound field is null.
        ButterKnife.bind(this);
    }

    /**
     * 动画切换 mainMoreControlView 与 mainControlShowView 的透明度
     *
     * @param showControl true 时显示 mainMoreControlView 并隐藏 mainControlShowView，否则相反
     */
    private void animateMainControls(boolean showControl) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1, animator2;
        if (showControl) {
            animator1 = ObjectAnimator.ofFloat(mainMoreControlView, "alpha", 0.0f, 1.0f);
            animator2 = ObjectAnimator.ofFloat(mainControlShowView, "alpha", 1.0f, 0.0f);

        } else {
            // The image may have been hidden through its visibility rather than its alpha, so it
            // is made VISIBLE first or raising its alpha to 1 would show nothing.
            if (!mainControlShowView.isShown()) {
                mainControlShowView.setVisibility(VISIBLE);
            }
            animator1 = ObjectAnimator.ofFloat(mainMoreControlView, "alpha", 1.0f, 0.0f);
            animator2 = ObjectAnimator.ofFloat(mainControlShowView, "alpha", 0.0f, 1.0f);
        }
        // Both fades share one set, so they start together and both last 500 ms.
        animatorSet.setDuration(500);
        animatorSet.play(animator1).with(animator2);
        animatorSet.start();
    }

    /**
     * Controll popup panel toggle
     */
    public void toggle() {
        // While the menu itself is not VISIBLE, the call does nothing: no listener callback and no
        // animation.
        if (getVisibility() != View.VISIBLE){
            return;
        }

        if (mRayLayout != null) {
            if (toggleListener != null) {
                toggleListener.onToggleClick();
            }
            // The state is read before switchState. A currently expanded row passes true, fading
            // mainMoreControlView in as the row collapses. Swapping these two lines would invert
            // the crossfade.
            animateMainControls(mRayLayout.isExpanded());
            mRayLayout.switchState(true);
        }
    }

    @OnClick(R.id.control_layout)
    void onViewClick(View view) {
        // An empty row has nothing to expand, so only the listener is told about the click.
        if (mRayLayout.getChildCount() != 0) {
            toggle();
        } else if (toggleListener != null) {
            toggleListener.onToggleClick();
        }
    }

    public void setHolderSide(boolean isLeft) {
        mRayLayout.setHolderSide(isLeft);
    }

    /** Adds a quick button to the row that toggle() expands. */
    public void addItem(View item, OnClickListener listener) {
        // The listener is attached before the item joins mRayLayout. Once one item is added,
        // control clicks take the toggle branch in onViewClick.
        item.setOnClickListener(listener);
        mRayLayout.addView(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnToggleClickListener(OnToggleClickListener listener) {
        toggleListener = listener;
    }

    public interface OnItemClickListener {
    }

    public interface OnToggleClickListener {
        void onToggleClick();
    }
}
