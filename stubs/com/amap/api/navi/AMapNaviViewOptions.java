/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: what the guidance view shows. */
package com.amap.api.navi;

public class AMapNaviViewOptions {
    boolean night, trafficBar, trafficLayer, settingMenu = true;

    public void setNaviNight(boolean b) {
        night = b;
    }

    public boolean isNaviNight() {
        return night;
    }

    public void setTrafficBarEnabled(boolean b) {
        trafficBar = b;
    }

    public void setTrafficLayerEnabled(boolean b) {
        trafficLayer = b;
    }

    public void setCameraInfoUpdateEnabled(boolean b) {
    }

    public void setScreenAlwaysBright(boolean b) {
    }

    public void setTrafficInfoUpdateEnabled(boolean b) {
    }

    public void setSettingMenuEnabled(boolean b) {
        settingMenu = b;
    }

    public void setMonitorCameraEnabled(boolean b) {
    }

    public void setCrossDisplayShow(boolean b) {
    }
}
