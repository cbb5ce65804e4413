/*
 * Supplies a nineoldandroids TypeEvaluator that moves a point along a Bezier curve between an
 * animation's start and end values. The constructor fixes one or two control points. evaluate
 * casts the animated values to PointF, and interpolate uses the quadratic form for one control
 * point or the cubic form for two, delegating to BezierCurve.
 */
package com.jalrario.util;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 贝塞尔曲线上点的评估器{@link TypeEvaluator},用于计算贝塞尔曲线上的点
 */

public class BezierPointEvaluator implements TypeEvaluator {
    // 控制点
    private PointF controlPoint1, controlPoint2;

    /**
     * 构造函数
     *
     * @param controlPoint1 控制点1
     * @param controlPoint2 控制点2，为null时使用二阶曲线
     */
    public BezierPointEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * 贝塞尔插值
     *
     * @param fraction   分率
     * @param startPoint 起点
     * @param endPoint   终点
     * @return 曲线上的点
     */
    public PointF interpolate(float fraction, PointF startPoint, PointF endPoint) {
        if (controlPoint1 != null && controlPoint2 == null) {
            return BezierCurve.quadraticBezier(fraction, startPoint, controlPoint1,
                    endPoint);
        } else if (controlPoint1 != null && controlPoint2 != null) {
            return BezierCurve.cubicBezier(fraction, startPoint, controlPoint1,
                    controlPoint2, endPoint);
        } else {
            // Whenever controlPoint1 is null, even if controlPoint2 is set, this returns a new
            // point at (0,0) for every fraction.
            PointF point = new PointF();
            return point;
        }
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue,
                (PointF) endValue);
    }
}
