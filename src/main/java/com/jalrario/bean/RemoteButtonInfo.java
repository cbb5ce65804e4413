/*
 * Describes one button: a drawable int, a type, a value, a display name, a form number and an SMS
 * value. All fields are public and also have accessors.
 */
package com.jalrario.bean;

public class RemoteButtonInfo {
    /**
     * An int that stays 0 until it is set.
     */
    public int backDrawable;
    public String buttonType;
    public String buttonValue;
    public String buttonName;
    public String formNumber;
    public String smsValue;

    /**
     * Leaves every String null and backDrawable at 0, for callers that fill the fields through the
     * setters.
     */
    public RemoteButtonInfo() {

    }

    /**
     * Sets only type and value; the name, form number, SMS value and drawable keep their defaults.
     */
    public RemoteButtonInfo(String buttonType, String buttonValue) {
        this.buttonType = buttonType;
        this.buttonValue = buttonValue;
    }

    public int getBackDrawable() {
        return backDrawable;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public String getSmsValue() {
        return smsValue;
    }

    public void setBackDrawable(int backDrawable) {
        this.backDrawable = backDrawable;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public void setSmsValue(String smsValue) {
        this.smsValue = smsValue;
    }
}
