/*
 * Callback reporting a click on an item view with its position, or dismissal.
 */
package com.jalrario.callback;

import android.view.View;

public interface ViewClickListener {


    public abstract void onItemClick(View view,int position);

    public abstract void onDismiss();


}
