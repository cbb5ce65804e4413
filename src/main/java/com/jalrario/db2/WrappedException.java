/*
 * Checked exception that takes the message of the exception it wraps and logs it, with stack
 * trace, when constructed.
 */
package com.jalrario.db2;

import android.util.Log;

public class WrappedException extends Exception {

    public WrappedException(Exception e){
        // Only the message is passed up. The given exception is logged but not attached as the
        // cause, so getCause returns null.
        super(e.getMessage());
        Log.e("JalraRioException", e.getMessage(), e);
    }
}
