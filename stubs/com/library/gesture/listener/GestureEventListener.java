/* Stand-in for the gesture lock library (not served by any registry): result of checking a drawn
   pattern; written from this app's calls. */
package com.library.gesture.listener;

public interface GestureEventListener {
    void onGestureEvent(boolean matched);
}
