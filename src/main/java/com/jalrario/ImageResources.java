package com.jalrario;

/**
 * Car pictures looked up by name through reflection (AppUtils.getImageResource).
 */
public final class ImageResources {

    private ImageResources() {
    }

    /**
     * Fields are named "_" + md5(car type id), lower case; the ids come from the server, so none is
     * known here and a lookup finds no field.
     */
    public static final class CarImageRes {
    }
}
