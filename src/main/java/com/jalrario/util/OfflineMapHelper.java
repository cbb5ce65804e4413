package com.jalrario.util;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.jalrario.JalraRioApp;

/** Holds the map SDK's offline map manager for the app; null until the app has started. */
public class OfflineMapHelper {
    private static OfflineMapHelper instance;
    private final OfflineMapManager offlineMapManager;

    private OfflineMapHelper(OfflineMapManager manager) {
        offlineMapManager = manager;
    }

    public static synchronized OfflineMapHelper getInstance() {
        if (instance == null && JalraRioApp.getInstance() != null) {
            instance = new OfflineMapHelper(new OfflineMapManager(JalraRioApp.getInstance(),
                    com.jalrario.util.OfflineMapManager.getInstance()));
        }
        return instance;
    }

    public OfflineMapManager getOfflineMapManager() {
        return offlineMapManager;
    }
}
