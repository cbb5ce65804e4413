/* Stand-in for the WheelView library (renamed here; not served by any registry): the plain
   list adapter of a wheel, showing each item's text; written from this app's calls. */
package com.library.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {
    private List<T> data = new ArrayList<>();

    /** The context is not needed: the wheel draws the texts itself. */
    public ArrayWheelAdapter(Context context) {
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public String getText(int position) {
        return String.valueOf(data.get(position));
    }
}
