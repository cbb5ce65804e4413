/*
 * Callback reporting a selection as a type plus an int value, or cancellation.
 */
package com.jalrario.callback;

public interface ItemSelectListener {


    public abstract void onSelect(int type,int value);

    public abstract void onCancel();


}
