/*
 * Holds display state: a name, a text, an int state, and int values for the image and for two
 * colours, one for a dialog and one for the main view.
 */
package com.jalrario.bean;

public class RemoteState {
    /**
     * There is no constructor, so the ints start at 0 and the Strings at null until each setter is
     * called.
     */
    private int image;
    private String name;
    private int state;
    private String text;
    private int dialogShowColor;
    private int mainShowcolor;


    public int getDialogShowColor() {
        return dialogShowColor;
    }

    public int getImage() {
        return image;
    }

    public int getMainShowcolor() {
        return mainShowcolor;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public void setDialogShowColor(int dialogShowColor) {
        this.dialogShowColor = dialogShowColor;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMainShowcolor(int mainShowcolor) {
        this.mainShowcolor = mainShowcolor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setText(String text) {
        this.text = text;
    }
}
