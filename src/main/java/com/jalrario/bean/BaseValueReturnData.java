package com.jalrario.bean;

import com.jalrario.data.BaseReturnData;

/**
 * Numeric-result reply carrying a single text value.
 */
public class BaseValueReturnData extends BaseReturnData {
    private String value;

    public String getValue() {
        return value;
    }
}
