/* Stand-in for a JSON converter library (not served by any registry): written from this app's calls. It hands on
 * to Gson. */
package com.thirdparty.json;

import com.google.gson.Gson;

/** Turns objects into JSON text. */
public class JsonConverter {
    private final Gson gson = new Gson();

    /** The object's fields as JSON, e.g. a list of beans as a JSON array of objects. */
    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
