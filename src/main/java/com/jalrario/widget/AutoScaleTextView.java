/*
 * Shrinks the text size so the whole text fits on one line within the view's width minus
 * horizontal padding. It bisects between a minimum taken from a styled attribute and the text size
 * the view had when constructed. The search reruns whenever the width changes or the text changes,
 * and applies the chosen size in pixels.
 */
package com.jalrario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalrario.AppResources;
import com.jalrario.R;

public class AutoScaleTextView extends TextView {

    private static final float THRESHOLD = 0.5f; //二分查找字号的终止精度（像素）

    private Paint paint; //画笔
    private float maxTextSize; //最大字号
    private float minTextSize; //最小字号

    /**
     * 构造函数
     * */
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context,attrs, R.attr.autoScaleTextViewStyle);
    }

    /**
     * 构造函数
     * */
    public AutoScaleTextView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.AutoScaleTextView, defStyleAttr, 0);
        // Index 0 is the first attribute of the styleable; when it is unset the minimum defaults
        // to 10 pixels.
        minTextSize = a.getDimension(0, 10);
        a.recycle();

        // The upper bound is captured once here, so later setTextSize calls, including those made
        // by fitText, never raise it.
        maxTextSize = getTextSize();
        paint = new Paint();
    }

    /**
     * 重设字号，使文本适应控件宽度
     * @param text 控件内文本
     * @param textWidth 控件宽度
     * */
    private void fitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        final int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        // The work paint copies the view's paint so typeface and style match while only the size
        // is varied.
        paint.set(getPaint());

        //起始边界为 已知的Min与Max, float精度
        float lo = minTextSize;
        float hi = maxTextSize;
        // With bounds 10 and 40 the first probe is 25: if the text measures at least the target
        // width there, hi drops to 25, otherwise lo rises to 25, until the bounds are within 0.5
        // px.
        while ((hi - lo) > THRESHOLD) {
            float textSize = (hi + lo) / 2;
            paint.setTextSize(textSize);
            if (paint.measureText(text) >= targetWidth)
                hi = textSize; //左逼近 (左区间Max,给出宽度大，Mid)
            else
                lo = textSize; //右逼近 (右区间Min,给出宽度小，Mid)
        }
        // lo is the largest tried size narrower than the target, or the minimum when none fit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    /**
     * 重载View的大小改变方法
     * 当原有宽度与变化后宽度不一致时调用
     * */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width matters to the fit, so height-only changes skip the search.
        if (w != oldw) {
            fitText(getText().toString(), w);
        }
    }

    /**
     * 文本变化时按当前宽度重设字号
     * */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before the first layout the width is 0, so fitText returns without changing the size.
        fitText(text.toString(), getWidth());
    }

    /**
     * 设置最小字号
     * */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
