package com.telletro.boc.authapp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for converting Java objects to JSON strings and vice-versa.
 * Dates that cannot be parsed are deserialized as the current date.
 */
public class JsonStringUtils {

    /**
     * Only deserialization gets custom Date handling; serialization keeps Gson's default Date
     * format.
     */
    private GsonBuilder gsonBuilder = new GsonBuilder();

    public JsonStringUtils() {
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                // A new SimpleDateFormat per call, because instances must not be shared across
                // threads. The pattern needs milliseconds and a numeric offset such as +0800.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                try {
                    // Embedded quotes are stripped first. Any failure, including a non-primitive
                    // element, yields the current time instead of an exception.
                    String dateString = json.getAsJsonPrimitive().getAsString().replaceAll("\"", "");
                    return format.parse(dateString);
                } catch (Exception e) {
                    return new Date();
                }
            }
        });

    }

    /**
     * Convert a class instance to a JSON string.
     * Returns null for a null object.
     */
    public String toJson3(Object object) {
        String jsonStr = null;
        if (object != null) {
            Gson gson = gsonBuilder.create();
            jsonStr = gson.toJson(object);
        }
        return jsonStr;
    }

    /**
     * Converts a JSON string to an instance of the passed class.
     * Returns null for a blank string.
     */
    public <T> T fromJson3(String jsonStr, Class<T> classOfT) {
        T t = null;
        // Whitespace-only input also returns null without parsing.
        if (!AppPreferences.isBlank(jsonStr)) {
            Gson gson = gsonBuilder.create();
            t = gson.fromJson(jsonStr, classOfT);
        }
        return t;
    }
}
