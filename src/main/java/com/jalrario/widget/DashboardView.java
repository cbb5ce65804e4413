/*
 * Draws a gauge over the ImageView's content: tick marks and number labels along an arc from
 * startAngle to endAngle, an optional title, rate and subtitle, and a pointer at angle. Angles use
 * a convention where 0 points straight down and values grow clockwise, so the defaults of 45 and
 * 315 leave a 90-degree gap at the bottom. onDraw recomputes center and radius from the measured
 * size each time, then calls the draw methods. All the draw methods share one Paint and change its
 * color and stroke width as they go.
 */
package com.jalrario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalrario.R;
import com.jalrario.AppResources;
import com.jalrario.util.ResponseParser;

/**
 * Description: 自定义仪表盘
 */
public class DashboardView extends ImageView {

    Paint paint;//画笔
    Paint.FontMetrics fontMetrics;//画笔绘制的字体的Metrics
    float startAngle = 45;//开始角度
    float endAngle = 315;//结束角度
    float min = 0;//最小值
    float max = 10;//最大值
    float step = 2;//步长
    /**
     * Fraction of the shorter content side used as the dial's diameter; the attribute default is
     * 0.8.
     */
    float ratio;//比例
    String title;//标题
    /**
     * Multiplier shown as "x<rate>" under the title when it is above 1.
     */
    int rate = 1;//倍率
    float centerX;//中心点X位置
    float centerY;//中心点Y位置
    float radius;//半径
    /**
     * Pointer angle in the same degrees as startAngle and endAngle; it starts at startAngle.
     */
    float angle;//当前角度
    int contentWidth;//宽度
    int contentHeight;//高度
    String subtitle;//副标题

    public DashboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * 初始化类中的属性
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.DashboardView);
        // The indices are positions in AppResources.Styleables.DashboardView.
        startAngle = a.getFloat(8, 45);
        angle = startAngle;
        endAngle = a.getFloat(0, 315);
        min = a.getFloat(4, 0);
        max = a.getFloat(3, 10);
        setAngel(startAngle);
        step = a.getFloat(1, 2);
        ratio = a.getFloat(5, 0.8f);
        title = a.getString(2);
        rate = a.getInteger(6, 1);
        subtitle = a.getString(7);
        a.recycle();

        // Text size is set before fontMetrics is read, so the metrics match the labels drawn
        // later.
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.fontsize));
        fontMetrics = paint.getFontMetrics();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制刻度线
     * @param canvas
     */
    public void drawScale(Canvas canvas) {
        // There are two tick lines per step, so every even tick falls on a step value; with the
        // defaults, (10-0)/2*2 gives 10 intervals, that is 11 ticks spaced 270/10 = 27 degrees
        // apart.
        int scaleLineNum = (int) ((max - min) / step) * 2;
        float degree = Math.abs((endAngle - startAngle) / scaleLineNum);
        for (int i = 0; i <= scaleLineNum; i++) {
            // Ticks past three quarters of the range are red; with 10 intervals, 3*10/4 truncates
            // to 7, so ticks 8 to 10 are red.
            if (i > 3 * scaleLineNum / 4) {
                paint.setColor(Color.parseColor("#ed145b"));
            } else {
                paint.setColor(Color.WHITE);
            }

            if (i % 2 == 0) {
                paint.setStrokeWidth(4);
            } else {
                paint.setStrokeWidth(2);
            }

            // Each tick runs from 0.9 to 1.0 of the radius along its angle.
            canvas.drawLine((float) (centerX - radius * 0.9 * Math.sin((degree * i + startAngle) * Math.PI / 180)),
                    (float) (centerY + radius * 0.9 * Math.cos((degree * i + startAngle) * Math.PI / 180)),
                    (float) (centerX - radius * Math.sin((degree * i + startAngle) * Math.PI / 180)),
                    (float) (centerY + radius * Math.cos((degree * i + startAngle) * Math.PI / 180)), paint);

            if (i % 2 == 0) {
                // Even tick i is labelled min + step*i/2, truncated to an int; for example, i = 4
                // with the defaults gives 4, drawn at 0.77 of the radius and centered by half the
                // text width.
                String str = String.valueOf((int) (min + (step * i) / 2));
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(0);
                float textWidth = paint.measureText(str);
                float textHeight = paint.measureText("yY");
                canvas.drawText(str, (float) (centerX - radius * 0.77 * Math.sin((degree * i + startAngle) * Math.PI / 180)) - textWidth / 2,
                        (float) (centerY + radius * 0.77 * Math.cos((degree * i + startAngle) * Math.PI / 180)) + textHeight / 2, paint);
            }

        }
    }

    /**
     * 绘制指针
     * @param canvas
     */
    public void drawPointer(Canvas canvas) {
        paint.setColor(Color.WHITE);

        // The pointer runs from the center out to 0.75 of the radius, just inside the labels at
        // 0.77.
        float stopX = (float) (centerX - radius * 0.75 * Math.sin(angle * Math.PI / 180));
        float stopY = (float) (centerY + radius * 0.75 * Math.cos(angle * Math.PI / 180));
        paint.setStrokeWidth(5);
        canvas.drawLine(centerX, centerY, stopX, stopY, paint);
    }

    /**
     * 绘制标题
     * @param canvas
     */
    public void drawTitle(Canvas canvas) {
        if(ResponseParser.isBlankString(title)){
            return;
        }
        float textWidth = paint.measureText(title);
        float textHeight = paint.measureText("yY");
        canvas.drawText(title, centerX - textWidth / 2, (float) (centerY - textHeight * 1.5), paint);

        if (rate > 1) {
            textWidth = paint.measureText("x" + rate);
            textHeight = paint.measureText("yY");
            canvas.drawText("x" + rate, centerX - textWidth / 2, (float) (centerY - textHeight * 0.5), paint);
        }
    }

    /**
     * 绘制副标题
     * @param canvas
     */
    public void drawSubtitle(Canvas canvas){
        if(ResponseParser.isBlankString(subtitle)){
            return;
        }
        float textWidth = paint.measureText(subtitle);
        float textHeight = paint.measureText("yY");
        // The subtitle sits two "yY"-widths below center, clear of the title block.
        canvas.drawText(subtitle, centerX - textWidth / 2, (float) (centerY + textHeight * 2), paint);
    }

    public float getAngel() {
        return angle;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public int getRate() {
        return rate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center comes from the full padded content area before the sides are equalised, so a
        // non-square view keeps the dial centered while its size follows the shorter side; for
        // example, 400x300 with no padding gives center (200,150) and radius 300*0.8*0.5 = 120.
        contentWidth = View.MeasureSpec.getSize(getMeasuredWidth()) - getPaddingLeft() - getPaddingRight();
        contentHeight = View.MeasureSpec.getSize(getMeasuredHeight()) - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + contentWidth / 2;
        centerY = getPaddingTop() + contentHeight / 2;
        contentWidth = contentHeight = Math.min(contentWidth, contentHeight);
        radius = contentWidth * ratio * 0.5f;

        canvas.drawCircle(centerX, centerY, 5f, paint);

        drawScale(canvas);
        drawTitle(canvas);
        drawSubtitle(canvas);
        drawPointer(canvas);
    }

    /**
     * These setters only store the value and do not invalidate, so a change shows on the next
     * redraw.
     */
    public void setAngel(float angel) {
        this.angle = angel;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

}
