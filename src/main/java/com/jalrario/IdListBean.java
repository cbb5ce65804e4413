/*
 * Holds a list of integer ids, stored and returned as the same list object.
 */
package com.jalrario;

import java.util.ArrayList;

public class IdListBean {

    private ArrayList<Integer> ids;

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }
}
