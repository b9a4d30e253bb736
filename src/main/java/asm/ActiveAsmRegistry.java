package asm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The external ASMs that took part in the current operation, with the last response each returned
 * (ASM identifier -> response). Used after the server's result to clean up keys on those ASMs.
 */
public class ActiveAsmRegistry {

    private static final ActiveAsmRegistry INSTANCE = new ActiveAsmRegistry();

    private final Map<String, String> responses = new LinkedHashMap<>();

    private ActiveAsmRegistry() {
    }

    public static ActiveAsmRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void store(String asmId, String response) {
        responses.put(asmId, response);
    }

    public synchronized void recordResponse(String asmId, String response) {
        store(asmId, response);
    }

    public synchronized Set<Map.Entry<String, String>> getEntries() {
        return new LinkedHashMap<>(responses).entrySet();
    }

    public synchronized void reset() {
        responses.clear();
    }
}
