package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.keystore.CounterRecord;
import app.keystore.CounterStore;

/**
 * The SDK's per-authenticator signature and usage counters, kept in the app's private preferences
 * ("<aaid>" -> "signCounter,usageCounter").
 */
public class SdkSettings implements CounterStore {

    private static final String PREFS_NAME = "com.qualevik.sdk.settings";

    private final SharedPreferences preferences;
    private final Map<String, CounterRecord> records = new HashMap<>();

    public SdkSettings(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            String[] counters = ((String) entry.getValue()).split(",");
            if (counters.length != 2) {
                continue;
            }
            try {
                CounterRecord record = new CounterRecord();
                record.setAaid(entry.getKey());
                record.setSignCounter(Integer.parseInt(counters[0]));
                record.setUsageCounter(Integer.parseInt(counters[1]));
                records.put(entry.getKey(), record);
            } catch (NumberFormatException e) {
                // not a counter entry
            }
        }
    }

    @Override
    public synchronized CounterRecord getRecord(String aaid) {
        return records.get(aaid);
    }

    @Override
    public synchronized CounterRecord findByAaid(String aaid) {
        return getRecord(aaid);
    }

    @Override
    public synchronized void insertRecord(CounterRecord record) {
        if (records.containsKey(record.getAaid())) {
            throw new IllegalStateException("Counters already stored for AAID " + record.getAaid());
        }
        save(record);
    }

    @Override
    public synchronized void updateRecord(CounterRecord record) {
        if (!records.containsKey(record.getAaid())) {
            throw new IllegalStateException("No counters stored for AAID " + record.getAaid());
        }
        save(record);
    }

    @Override
    public synchronized void save(CounterRecord record) {
        records.put(record.getAaid(), record);
        preferences.edit().putString(record.getAaid(),
                record.getSignCounter() + "," + record.getUsageCounter()).commit();
    }

    /** Writes all counters held in memory to the preferences. */
    public synchronized void save() {
        SharedPreferences.Editor editor = preferences.edit();
        for (CounterRecord record : records.values()) {
            editor.putString(record.getAaid(), record.getSignCounter() + "," + record.getUsageCounter());
        }
        editor.commit();
    }

    /** Removes all counters (hard reset). */
    @Override
    public synchronized void clear() {
        records.clear();
        preferences.edit().clear().commit();
    }
}
