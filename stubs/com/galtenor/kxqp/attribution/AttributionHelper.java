// Stand-in for the install-attribution SDK bridge (bytedance applog's OAID and custom header),
// which no registry here serves: it keeps what it is given and sends nothing.
package com.galtenor.kxqp.attribution;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributionHelper {
    public static String oaid;
    public static final Map<String, String> properties = new LinkedHashMap<>();

    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
