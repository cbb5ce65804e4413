/*
 * Callback through which a MyMessage is passed to the implementer.
 */
package com.jalrario.callback;

import com.jalrario.bean.MyMessage;

public interface MessageListener {

    public void onMessage(MyMessage message);
}
