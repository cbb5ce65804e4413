/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the guidance view: a plain map (maps.MapView) with the planned path drawn on it, a panel with the instruction spoken last and the distance and time left, and Settings and Exit buttons that call the view listener. No turn graphics. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;

public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private final TextView panel;
    private final Button settings, exit;
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private final GuidanceListener guidance = new GuidanceListener(this);

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0xE0263238);
        panel = new TextView(context);
        panel.setTextColor(0xFFFFFFFF);
        panel.setTextSize(18);
        bar.addView(panel);
        LinearLayout buttons = new LinearLayout(context);
        settings = new Button(context);
        settings.setText("设置");
        exit = new Button(context);
        exit.setText("退出");
        buttons.addView(settings);
        buttons.addView(exit);
        bar.addView(buttons);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNaviSetting();
                }
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !listener.onNaviBackClick()) {
                    listener.onNaviCancel();
                }
            }
        });
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
        getMap().setMapType(options.night ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        settings.setVisibility(options.settingMenu ? VISIBLE : GONE);
    }

    /** Draws the planned path and starts listening to the guidance engine. */
    public void onCreate(Bundle state) {
        AMapNavi navi = AMapNavi.getInstance(getContext());
        AMapNaviPath path = navi.getNaviPath();
        if (path != null) {
            RouteOverLay overlay = new RouteOverLay(getMap(), path, getContext());
            overlay.addToMap();
            overlay.zoomToSpan();
            show(path.getGuides().isEmpty() ? "" : path.getGuides().get(0).getName(), path.getAllLength(),
                    path.getAllTime());
        }
        navi.setAMapNaviListener(guidance);
        if (listener != null) {
            listener.onNaviViewLoaded();
        }
    }

    void show(String instruction, int metres, int seconds) {
        panel.setText(instruction + "\n" + metres + "米，" + (seconds + 59) / 60 + "分钟");
    }

    /**
     * The lifecycle calls below are empty in this stub, whereas the SDK's view passes them on to
     * its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onDestroy() {
        AMapNavi.getInstance(getContext()).removeAMapNaviListener(guidance);
        mapView.onDestroy();
    }
}
