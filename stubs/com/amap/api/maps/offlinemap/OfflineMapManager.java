/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: offline maps of the stand-in's cities (services.core.PlaceBook): a download writes the city's place list into the app's files (files/amap/offline/ADCODE.dat) in two steps reported to the listener on the main thread (50%, then done); pause stops the step still waiting; remove deletes the file. */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private final File dir;
    private final OfflineMapDownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        dir = new File(context.getFilesDir(), "amap/offline");
        this.listener = listener;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        Map<String, OfflineMapProvince> provinces = new LinkedHashMap<>();
        for (PlaceBook.City c : PlaceBook.CITIES) {
            OfflineMapProvince p = provinces.get(c.province);
            if (p == null) {
                p = new OfflineMapProvince();
                p.setProvinceName(c.province);
                provinces.put(c.province, p);
            }
            p.getCityList().add(city(c));
        }
        return new ArrayList<>(provinces.values());
    }

    private OfflineMapCity city(PlaceBook.City c) {
        OfflineMapCity city = new OfflineMapCity();
        city.setCity(c.name);
        city.setCode(c.code);
        city.setAdcode(c.adCode);
        File f = file(c);
        // A city not yet downloaded reports a fixed 2048 bytes in this stub, whereas the SDK
        // reports the size of the map package it would fetch.
        city.setSize(f.exists() ? f.length() : 2048);
        if (f.exists()) {
            city.setState(OfflineMapStatus.SUCCESS);
            city.setCompleteCode(100);
        }
        return city;
    }

    private File file(PlaceBook.City c) {
        return new File(dir, c.adCode + ".dat");
    }

    public void downloadByCityName(final String name) {
        final PlaceBook.City c = PlaceBook.findCity(name);
        if (c == null) {
            listener.onDownload(OfflineMapStatus.ERROR, 0, name);
            return;
        }
        step(new Runnable() {
            @Override
            public void run() {
                listener.onDownload(OfflineMapStatus.LOADING, 50, name);
                step(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = write(c);
                        listener.onDownload(ok ? OfflineMapStatus.SUCCESS : OfflineMapStatus.ERROR, ok ? 100 : 50, name);
                    }
                });
            }
        });
    }

    private void step(Runnable r) {
        pending.add(r);
        main.post(r);
    }

    private boolean write(PlaceBook.City c) {
        StringBuilder sb = new StringBuilder(c.name + "\t" + c.code + "\t" + c.lat + "\t" + c.lng + "\n");
        for (PlaceBook.Place p : PlaceBook.PLACES) {
            if (p.city == c) {
                sb.append(p.name).append('\t').append(p.type).append('\t').append(p.lat).append('\t').append(p.lng).append('\n');
            }
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(c))) {
            out.write(sb.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Stops every step still waiting. */
    public void pause() {
        for (Runnable r : pending) {
            main.removeCallbacks(r);
        }
        pending.clear();
    }

    public void remove(String name) {
        PlaceBook.City c = PlaceBook.findCity(name);
        boolean ok = c != null && (!file(c).exists() || file(c).delete());
        listener.onRemove(ok, name, ok ? "" : "not found");
    }
}
