/*
 * Gson fills value from the reply, and each item carries an id, a name and an int state.
 */
package com.jalrario.bean;

import com.jalrario.data.BaseReturnData;

import java.util.List;

/**
 * Switch list reply (GetSwitch / GetWarningSwitch); each item is on when its value is 1.
 */
public class SwitchBean extends BaseReturnData {
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String id;
        private String name;
        /**
         * A missing value parses as 0, which counts as off.
         */
        private int value;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * value is the only field that can be changed. id and name keep what the reply sent.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
