package com.jalrario.bean;

/**
 * A menu entry: its text and its drawable resource id.
 */
public class Item {
    private String text;
    private int drawable;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
