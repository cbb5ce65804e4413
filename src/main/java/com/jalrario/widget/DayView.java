/*
 * Day cell for a date picker, built from an ImageView layered under a TextView, with both filling
 * the layout. The background setters are redirected to the ImageView, so calls to them never set
 * the layout's own background. The image is drawn centered and unscaled beneath the text.
 */
package com.jalrario.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Description: 日期选择的自定义View视图
 */
public class DayView extends RelativeLayout {

    // 用于显示的文本视图和背景视图
    private TextView dayText;
    private ImageView backgroundImage;

    public DayView(Context context) {
        super(context);
        initViews();
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置文本颜色
     * @param color
     */
    public void setTextColor(int color) {
        dayText.setTextColor(color);
    }

    /**
     * 设置文本
     * @param day
     */
    public void setText(String day) {
        dayText.setText(day);
    }

    @Override
    public void setBackgroundResource(int resid) {
        backgroundImage.setImageResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundImage.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * 初始化文本显示视图和背景视图
     */
    private void initViews() {
        // Centers the children; with both at MATCH_PARENT, dayText's own CENTER gravity is what
        // places the text in the middle.
        setGravity(Gravity.CENTER);

        dayText = new TextView(getContext());
        dayText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        dayText.setGravity(Gravity.CENTER);

        backgroundImage = new ImageView(getContext());
        backgroundImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER);

        // Adding backgroundImage first puts it below dayText in drawing order.
        addView(backgroundImage);
        addView(dayText);
    }

}
