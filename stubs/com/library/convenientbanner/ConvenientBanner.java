/* Stand-in for the ConvenientBanner library (renamed here; not served by any registry):
   a looping banner on a support ViewPager, with page dots and timed turning; written from this app's calls. */
package com.library.convenientbanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {

    /** Where the page dots sit (centred until set). */
    public enum PageIndicatorAlign {
        /**
         * Only this alignment is declared in this stub, unlike the library, whose enum also offers
         * ALIGN_PARENT_RIGHT and CENTER_HORIZONTAL; the centred placement used until this is set
         * comes from the constructor's layout rules.
         */
        ALIGN_PARENT_LEFT
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private com.library.convenientbanner.holder.CBViewHolderCreator creator;
    private List<?> data = new ArrayList<>();
    private int[] dotImages;
    private com.library.convenientbanner.listener.OnItemClickListener clickListener;
    private int scrollDuration = 600;
    private long interval;
    private boolean turning;
    private ValueAnimator turnAnimator;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            nextPage();
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        dots.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** Sets the pages: one per item, each made by a holder from the creator. */
    public ConvenientBanner setPages(com.library.convenientbanner.holder.CBViewHolderCreator creator, List<?> data) {
        this.creator = creator;
        this.data = data == null ? new ArrayList<>() : data;
        pager.setAdapter(new Pages());
        int count = pager.getAdapter().getCount();
        // Start in the middle of the looping range so both directions can be paged.
        pager.setCurrentItem(count / 2 - (count / 2) % Math.max(1, this.data.size()), false);
        buildDots();
        return this;
    }

    /** Sets the dot images: [0] for other pages, [1] for the current one. */
    public ConvenientBanner setPageIndicator(int[] images) {
        dotImages = images;
        buildDots();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(com.library.convenientbanner.listener.OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) {
            LayoutParams lp = (LayoutParams) dots.getLayoutParams();
            lp.removeRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_LEFT);
            dots.setLayoutParams(lp);
        }
        return this;
    }

    /** How long one automatic page turn takes, in ms. */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    /** Starts turning a page every interval ms. */
    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        turning = true;
        removeCallbacks(turn);
        postDelayed(turn, interval);
        return this;
    }

    /** Stops the timed turning. */
    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    private void nextPage() {
        if (data.size() < 2 || pager.getWidth() == 0 || !pager.beginFakeDrag()) {
            return;
        }
        turnAnimator = ValueAnimator.ofInt(0, pager.getWidth());
        turnAnimator.setDuration(scrollDuration);
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (pager.isFakeDragging()) {
                    pager.fakeDragBy(done - value);
                }
                done = value;
            }
        });
        turnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
            }
        });
        turnAnimator.start();
    }

    /** A touch pauses the turning until it ends. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turn);
            if (turnAnimator != null) {
                turnAnimator.cancel();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            postDelayed(turn, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildDots() {
        dots.removeAllViews();
        if (dotImages == null || dotImages.length < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            dots.addView(dot);
        }
        showDot(pager.getCurrentItem());
    }

    private void showDot(int position) {
        if (dotImages == null || dots.getChildCount() == 0) {
            return;
        }
        int current = position % dots.getChildCount();
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(dotImages[i == current ? 1 : 0]);
        }
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size() > 1 ? data.size() * 1000 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % data.size();
            com.library.convenientbanner.holder.Holder<Object> holder =
                    (com.library.convenientbanner.holder.Holder<Object>) creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, data.get(index), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(index);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
