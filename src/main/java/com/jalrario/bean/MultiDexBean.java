package com.jalrario.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal row holding the SHA-1 of the loaded secondary dex.
 */
public class MultiDexBean extends DataSupport {
    private String sha1;

    public MultiDexBean(String sha1) {
        this.sha1 = sha1;
    }
}
