package com.jalrario.listener;

/** Told when the offline map downloads change; 0 refreshes the lists from the download list. */
public interface OfflineMapListener {
    void refreshAdapters(int position);
}
