/*
 * Serializes a Map to a JSON string through org.json's JSONObject.
 */
package app.support;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Map map) {
        return new JSONObject(map).toString();
    }
}
