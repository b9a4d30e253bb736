package util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the IDV requests and answers (Gson); also imported as tracking.EventEncoder, app.device.EventEncoder and
 * app.common.EventEncoder before.
 */
public final class EventEncoder {

    public static final EventEncoder INSTANCE = new EventEncoder();
    /** the same encoder, used for reading answers */
    public static final EventEncoder json = INSTANCE;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private EventEncoder() {
    }

    public String encode(Object value) {
        return gson.toJson(value);
    }

    /** @throws com.google.gson.JsonSyntaxException when {@code text} is not JSON of that type */
    public <T> T decode(String text, Class<T> type) {
        return gson.fromJson(text, type);
    }
}
