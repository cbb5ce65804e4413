/*
 * Callback that delivers one untyped result, so each receiver must cast it.
 */
package com.jalrario.callback;

public interface DataListener {
    public void onResult(Object object);
}
