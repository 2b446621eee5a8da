/*
 * Gson target for a config reply whose data is a flat string-to-string map.
 */
package com.calratra.network.res;

import java.util.Map;

public class ConfigRes {

    private Map<String, String> resultMap;

    public Map<String, String> getResultMap() {
        return resultMap;
    }
}
