/*
 * Keeps one LitePal row per offline-map city the user has asked for, and copies the map SDK's
 * download state into it. Calls go through the SDK manager that OfflineMapHelper builds with this
 * singleton as its download listener. download, downloadAll and pauseAll set each row's state
 * first. The SDK's onDownload and onRemove callbacks later overwrite the state and percentage, or
 * delete the row. Rows are matched by city name, and after every change the one registered
 * listener is told to refresh.
 */
package com.jalrario.util;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.jalrario.bean.OfflineMapDataCity;
import com.jalrario.listener.OfflineMapListener;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The app's offline map downloads: each city the user downloads is an OfflineMapDataCity row
 * (LitePal) with its state and percentage, kept up to date from the map SDK's download reports.
 */
public class OfflineMapManager implements com.amap.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener {
    private static OfflineMapManager instance;
    private OfflineMapListener listener;

    /**
     * Lazily created and synchronized, so the UI and OfflineMapHelper share the same instance,
     * which is the one the SDK reports to.
     */
    public static synchronized OfflineMapManager getInstance() {
        if (instance == null) {
            instance = new OfflineMapManager();
        }
        return instance;
    }

    /**
     * Looked up on each call rather than cached, because the helper only builds the SDK manager
     * once the app instance exists.
     */
    private com.amap.api.maps.offlinemap.OfflineMapManager sdk() {
        return OfflineMapHelper.getInstance().getOfflineMapManager();
    }

    public List<OfflineMapProvince> getProvinceList() {
        return sdk().getOfflineMapProvinceList();
    }

    /** The cities downloaded or being downloaded. */
    public List<OfflineMapDataCity> getCityList() {
        return DataSupport.findAll(OfflineMapDataCity.class);
    }

    public void setListener(OfflineMapListener listener) {
        this.listener = listener;
    }

    public void download(OfflineMapCity city, String provinceName) {
        // A city requested before keeps its row, so a retry reuses the stored size and province
        // instead of adding a duplicate.
        OfflineMapDataCity row = find(city.getCity());
        if (row == null) {
            row = new OfflineMapDataCity();
            row.setCity(city.getCity());
            row.setCode(city.getCode());
            row.setProvinceName(provinceName);
            row.setSize(city.getSize());
        }
        // WAITING is saved before the SDK call, so the list shows the city before the first
        // progress report arrives.
        row.setState(OfflineMapStatus.WAITING);
        row.save();
        sdk().downloadByCityName(city.getCity());
        notifyListener();
    }

    /** Starts again every download that has not finished. */
    public void downloadAll() {
        for (OfflineMapDataCity row : getCityList()) {
            // Finished cities are skipped; paused, waiting or failed ones are queued again.
            if (row.getState() != OfflineMapStatus.SUCCESS) {
                row.setState(OfflineMapStatus.WAITING);
                row.save();
                sdk().downloadByCityName(row.getCity());
            }
        }
        notifyListener();
    }

    public void pauseAll() {
        sdk().pause();
        for (OfflineMapDataCity row : getCityList()) {
            // Finished cities keep SUCCESS, so a later downloadAll still skips them.
            if (row.getState() != OfflineMapStatus.SUCCESS) {
                row.setState(OfflineMapStatus.PAUSE);
                row.save();
            }
        }
        notifyListener();
    }

    public void deleteCity(String cityName) {
        // Only asks the SDK; the row is deleted in onRemove once the SDK reports success, so a
        // failed removal leaves the city listed.
        sdk().remove(cityName);
    }

    private OfflineMapDataCity find(String cityName) {
        List<OfflineMapDataCity> rows = DataSupport.where("city = ?", cityName).find(OfflineMapDataCity.class);
        // When several rows share a name, only the first one found is used.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.refreshAdapters(0);
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String name) {
        // A report for a name with no row changes no data but still refreshes the listener.
        OfflineMapDataCity row = find(name);
        if (row != null) {
            row.setState(status);
            row.setCompleteCode(completeCode);
            row.save();
        }
        notifyListener();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        if (success) {
            DataSupport.deleteAll(OfflineMapDataCity.class, "city = ?", name);
        }
        notifyListener();
    }
}
