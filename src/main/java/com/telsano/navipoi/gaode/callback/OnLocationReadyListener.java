package com.telsano.navipoi.gaode.callback;

/** Told when JalraRioApp has looked up the address of a fix; 0 means found. */
public interface OnLocationReadyListener {
    void onLocationReady(int errorCode);
}
