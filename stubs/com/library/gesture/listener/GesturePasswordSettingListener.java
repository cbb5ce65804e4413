/* Stand-in for the gesture lock library (not served by any registry): steps of setting a new pattern
   (draw it, then draw it again to confirm); written from this app's calls. */
package com.library.gesture.listener;

public interface GesturePasswordSettingListener {
    /** The first pattern has count points; return true to accept it and ask for the confirmation. */
    boolean onFirstInputComplete(int count);

    /** The confirmation differs from the first pattern; setting starts over. */
    void onFail();

    /** The confirmation matches; the pattern is the new password. */
    void onSuccess();
}
