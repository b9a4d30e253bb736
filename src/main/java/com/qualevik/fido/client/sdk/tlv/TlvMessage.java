package com.qualevik.fido.client.sdk.tlv;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parsed TLV values by tag id. */
public class TlvMessage {
    private final Map<Integer, TlvValue> values = new LinkedHashMap<>();

    public void add(TlvValue value) {
        values.put(value.tagId, value);
    }

    public void addAll(TlvMessage other) {
        values.putAll(other.values);
    }

    public Map<Integer, TlvValue> getValues() {
        return Collections.unmodifiableMap(values);
    }

    public Map<Integer, TlvValue> getTags() {
        return getValues();
    }

    public Map<Integer, TlvValue> getFields() {
        return getValues();
    }
}
