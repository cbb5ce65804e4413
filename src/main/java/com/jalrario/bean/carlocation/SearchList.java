package com.jalrario.bean.carlocation;

import java.io.Serializable;

/**
 * A search shortcut of the car location screen (CarSearch list): id, key and the label value.
 */
public class SearchList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String key;
    private String value;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
