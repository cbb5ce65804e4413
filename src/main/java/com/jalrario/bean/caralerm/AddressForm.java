/*
 * Carries a formatted address string and a LatLngPoint location, and is held as the result of an
 * Address.
 */
package com.jalrario.bean.caralerm;

import com.jalrario.bean.Base;

import java.util.List;

public class AddressForm extends Base {

    private static final long serialVersionUID = -1830383898992973L;
    private String formatted_address;
    private LatLngPoint location;

    public String getFormatted_address() {
        return formatted_address;
    }

    public LatLngPoint getLocation() {
        return location;
    }

    /**
     * Returns null instead of a list, so this class supplies no values through the Base contract;
     * its data is read only through the getters.
     */
    @Override
    public <T> List<T> getValues() {
        return null;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public void setLocation(LatLngPoint location) {
        this.location = location;
    }
}
