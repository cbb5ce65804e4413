/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the stand-in's own small place list (no AMap server): cities with their codes and provinces (the municipalities and special regions are provinces of one city, as in AMap's offline list), and a few places of each kind per city, from which POI search, input tips, geocoding and the location's address are answered. */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PlaceBook {

    public static class City {
        public final String province, name, code, adCode;
        public final double lat, lng;

        City(String province, String name, String code, String adCode, double lat, double lng) {
            this.province = province;
            this.name = name;
            this.code = code;
            this.adCode = adCode;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class Place {
        public final City city;
        public final String name, type, district, road, address, tel;
        public final double lat, lng;

        Place(City city, String name, String type, String district, String road, String tel, double lat, double lng) {
            this.city = city;
            this.name = name;
            this.type = type;
            this.district = district;
            this.road = road;
            this.address = road;
            this.tel = tel;
            this.lat = lat;
            this.lng = lng;
        }

        public boolean matches(String keyword) {
            String k = keyword == null ? "" : keyword.trim().toLowerCase();
            return k.isEmpty() || name.toLowerCase().contains(k) || type.toLowerCase().contains(k)
                    || k.contains(type.toLowerCase()) || road.toLowerCase().contains(k);
        }
    }

    public static final List<City> CITIES = new ArrayList<>();
    public static final List<Place> PLACES = new ArrayList<>();

    static {
        City bj = city("北京市", "北京市", "010", "110000", 39.908, 116.397);
        City sh = city("上海市", "上海市", "021", "310000", 31.230, 121.473);
        city("天津市", "天津市", "022", "120000", 39.085, 117.201);
        city("重庆市", "重庆市", "023", "500000", 29.563, 106.551);
        city("香港特别行政区", "香港特别行政区", "1852", "810000", 22.320, 114.170);
        city("澳门特别行政区", "澳门特别行政区", "1853", "820000", 22.199, 113.544);
        City gz = city("广东省", "广州市", "020", "440100", 23.129, 113.264);
        city("广东省", "深圳市", "0755", "440300", 22.543, 114.058);
        place(bj, "天安门广场", "景点", "东城区", "东长安街", "", 39.9055, 116.3976);
        place(bj, "景山公园", "景点", "西城区", "景山西街", "010-64038098", 39.9249, 116.3966);
        place(bj, "中国石化朝阳门加油站", "加油站", "朝阳区", "朝阳门南大街", "010-65120001", 39.9226, 116.4346);
        place(bj, "中国石油西直门加油站", "加油站", "西城区", "西直门北大街", "010-62250002", 39.9426, 116.3536);
        place(bj, "中国银行王府井支行", "银行", "东城区", "王府井大街", "010-65130003", 39.9146, 116.4106);
        place(bj, "中国工商银行西单支行", "银行", "西城区", "西单北大街", "010-66010004", 39.9106, 116.3736);
        place(bj, "北京饭店", "酒店", "东城区", "东长安街", "010-65137766", 39.9086, 116.4096);
        place(bj, "全聚德前门店", "美食", "东城区", "前门大街", "010-67011379", 39.8976, 116.3976);
        place(bj, "东来顺王府井店", "美食", "东城区", "王府井大街", "010-65280932", 39.9156, 116.4116);
        place(bj, "北京站", "火车站", "东城区", "毛家湾胡同", "010-51019999", 39.9026, 116.4276);
        place(sh, "外滩", "景点", "黄浦区", "中山东一路", "", 31.2400, 121.4900);
        place(sh, "中国石化延安中路加油站", "加油站", "静安区", "延安中路", "021-62470005", 31.2260, 121.4560);
        place(gz, "广州塔", "景点", "海珠区", "阅江西路", "020-89338222", 23.1066, 113.3245);
    }

    private static City city(String province, String name, String code, String adCode, double lat, double lng) {
        City c = new City(province, name, code, adCode, lat, lng);
        CITIES.add(c);
        return c;
    }

    private static void place(City c, String name, String type, String district, String road, String tel,
                              double lat, double lng) {
        PLACES.add(new Place(c, name, type, district, road, tel, lat, lng));
    }

    /** Metres on the sphere. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double dla = la2 - la1, dlo = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static City nearestCity(double lat, double lng) {
        City best = null;
        for (City c : CITIES) {
            if (best == null || distance(lat, lng, c.lat, c.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = c;
            }
        }
        return best;
    }

    /** The city named by a city code, ad code or name (with or without 市); null for "" (the whole country) or an unknown one. */
    public static City findCity(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        for (City c : CITIES) {
            if (key.equals(c.code) || key.equals(c.adCode) || key.equalsIgnoreCase(c.name)
                    || c.name.equals(key + "市")) {
                return c;
            }
        }
        return null;
    }

    public static Place nearestPlace(double lat, double lng) {
        Place best = null;
        for (Place p : PLACES) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }
}
