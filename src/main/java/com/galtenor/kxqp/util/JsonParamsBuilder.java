package com.galtenor.kxqp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON params string of a statistics event.
 */
public class JsonParamsBuilder {
    private static final JsonParamsBuilder INSTANCE = new JsonParamsBuilder();

    public static JsonParamsBuilder getInstance() {
        return INSTANCE;
    }

    public Params newParams() {
        return new Params();
    }

    public static class Params {
        private final JSONObject json = new JSONObject();

        public Params put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public String build() {
            return json.toString();
        }
    }
}
