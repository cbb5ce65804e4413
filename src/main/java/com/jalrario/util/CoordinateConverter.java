/*
 * Converts latitude/longitude among WGS84, GCJ-02 and BD-09. wgs84ToGcj02 leaves points outside a
 * fixed box untouched and otherwise adds an offset from transformLat and transformLng, scaled from
 * metres to degrees; gcj02ToWgs84 inverts it approximately, and bd09ToWgs84 chains bd09ToGcj02
 * into that inverse.
 */
package com.jalrario.util;

/**
 * 谷歌、搜狐、阿里SOSO等地图坐标转换工具类
 * wgs84 实际坐标  gcg02 谷歌等坐标  bd09 百度坐标
 */
public class CoordinateConverter {

    public static double pi = 3.1415926535897932384626;
    /**
     * Angular scale for the small sinusoidal corrections in bd09ToGcj02.
     */
    public static double x_pi = pi * 3000.0 / 180.0;

    /**
     * 地球赤道半径（6378245）
     */
    public static double earthRadius = 6378245.0;

    //偏心率平方
    public static double ee = 0.00669342162296594323;

    public static GeoPoint gcj02ToWgs84(double lat, double lng) {
        // Approximate inverse by one reflection: result = 2*gcj - wgs84ToGcj02(gcj). Outside the
        // box the forward call is the identity, so (51.5, -0.1) returns unchanged, since
        // 2*51.5-51.5 = 51.5.
        GeoPoint wgsGeoPoint = wgs84ToGcj02(lat, lng);
        double testLon = (lng * 2 - wgsGeoPoint.getLng());
        double testLat = (lat * 2 - wgsGeoPoint.getLat());

        return new GeoPoint(testLat, testLon);
    }

    /**
     * 百度经纬度坐标转国测局坐标
     *
     * @return 谷歌经纬度坐标
     */
    public static GeoPoint bd09ToGcj02(double bd_lat, double bd_lon) {
        // x is longitude and y latitude minus fixed BD-09 shifts; z and theta are their corrected
        // polar radius and angle, turned back into lat = z*sin(theta), lng = z*cos(theta).
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        GeoPoint geoPoint = new GeoPoint(z * Math.sin(theta), z * Math.cos(theta));

        return geoPoint;

    }
    /**
     * 百度经纬度坐标转WGS84
     * @param bd_lat 百度纬度
     * @param bd_lon 百度经度
     * @return 实际坐标
     *
     **/
    public static GeoPoint bd09ToWgs84(double bd_lat, double bd_lon) {
        GeoPoint gcj02GeoPoint = bd09ToGcj02(bd_lat, bd_lon);
        GeoPoint wgsGeoPoint = gcj02ToWgs84(gcj02GeoPoint.getLat(), gcj02GeoPoint.getLng());

        return wgsGeoPoint;
    }
    /**
     * 判断坐标是否在(72.004,0.8293)--->(137.8347,55.8271)形成的矩形范围外
     * 超出这个范围的不进行偏移
     *
     * @return 在中国范围外时返回true
     */
    public static boolean outOfChina(double wgLat, double wgLon) {

        // Example: (40.0, 116.4) passes both checks and returns false; longitude -0.1 fails the
        // first and returns true.
        if (wgLon < 72.004 || wgLon > 137.8347) {
            return true;
        }
        if (wgLat < 0.8293 || wgLat > 55.8271) {
            return true;
        }

        return false;
    }

    /**
     * 实际坐标转谷歌坐标
     */
    public static GeoPoint wgs84ToGcj02(double wgsLat, double wgsLon) {

        GeoPoint gcjGeoPoint;

        if (outOfChina(wgsLat, wgsLon)) {
            gcjGeoPoint = new GeoPoint(wgsLat, wgsLon);
        } else {
            double dLat = transformLat(wgsLon - 105.0, wgsLat - 35.0);
            double dLon = transformLng(wgsLon - 105.0, wgsLat - 35.0);
            double radLat = wgsLat / 180.0 * pi;
            double magic = Math.sin(radLat);
            // magic becomes 1 - e²·sin²(lat); dLat is divided by the meridian radius
            // earthRadius(1-e²)/magic^1.5 and dLon by the parallel radius
            // earthRadius·cos(lat)/sqrt(magic), each times 180/pi, turning metre offsets into
            // degrees.
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat =

                    (dLat * 180.0) /

                            ((earthRadius * (1 - ee)) / (magic * sqrtMagic) * pi);

            dLon = (dLon * 180.0) /

                    (earthRadius / sqrtMagic * Math.cos(radLat) * pi);

            gcjGeoPoint = new GeoPoint(wgsLat + dLat, wgsLon + dLon);
        }

        return gcjGeoPoint;
    }

    public static double transformLat(double x, double y) {
        // A polynomial in the offsets from (105, 35) plus sine series; transformLng repeats this
        // form with other coefficients and with its later series in x only.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y

                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;

        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x
                + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0

                * pi)) * 2.0 / 3.0;

        return ret;
    }


}
