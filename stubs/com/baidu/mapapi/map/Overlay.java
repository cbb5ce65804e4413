/* Stand-in for the Baidu map SDK (not served by any registry): something drawn on a BaiduMap,
 * written from this app's calls. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, BaiduMap map, Paint paint);
}
