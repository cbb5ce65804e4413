/* Stand-in for the gesture lock library (not served by any registry): too many wrong patterns; written
   from this app's calls. */
package com.library.gesture.listener;

public interface GestureUnmatchedExceedListener {
    void onUnmatchedExceedBoundary();
}
