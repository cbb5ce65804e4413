package com.jalrario.util;

import android.graphics.PointF;

/**
 * 贝塞尔曲线辅助类，计算二阶、三阶贝塞尔曲线上的点
 */
public class BezierCurve {
    /**
     * 二阶Bezier曲线<br>
     * 设二阶Bezier曲线的方程为 <br>
     * p(t)=(1-t)^2*p0+2*t*(1-t)*t1+(t^2)*p2，0<=t<=1，
     * 其中p0是起点，t1是控制点，p2是终点。
     *
     * @param t        分率[0,1]
     * @param startPos 起点
     * @param ctrlPos  控制点
     * @param endPos   终点
     * @return 曲线上的点
     */
    public static PointF quadraticBezier(float t, PointF startPos, PointF ctrlPos,
                                         PointF endPos) {
        PointF point = new PointF();
        float temp1 = 1 - t;
        point.x = temp1 * temp1 * startPos.x + 2 * t * temp1 * ctrlPos.x + t
                * t * endPos.x;
        point.y = temp1 * temp1 * startPos.y + 2 * t * temp1 * ctrlPos.y + t
                * t * endPos.y;
        return point;
    }

    /**
     * 三阶贝赛尔曲线<br>
     * 设三阶Bezier曲线的方程为p(t)=(1-t)^3*p0+3*t*(1-t)^2*t1+3*(t^2)*(1-t)*t2+(t^3)*p3,0<=t<=1。
     * p0和p3是起点和终点，t1和t2是控制点。
     *
     * @param t        分率[0,1]
     * @param startPos 起点
     * @param ctrlPos1 控制点1
     * @param ctrlPos2 控制点2
     * @param endPos   终点
     * @return 曲线上的点
     */
    public static PointF cubicBezier(float t, PointF startPos, PointF ctrlPos1,
                                     PointF ctrlPos2, PointF endPos) {
        PointF point = new PointF();
        float temp = 1 - t;
        point.x = startPos.x * temp * temp * temp + ctrlPos1.x * 3 * t * temp
                * temp + ctrlPos2.x * 3 * t * t * temp + endPos.x * t * t * t;
        point.y = startPos.y * temp * temp * temp + ctrlPos1.y * 3 * t * temp
                * temp + 3 * ctrlPos2.y * t * t * temp + endPos.y * t * t * t;
        return point;
    }
}
