package app.keystore;

/**
 * Store of the per-authenticator counters.
 */
public interface CounterStore {

    /**
     * @return the counters of the authenticator or null if none are stored.
     */
    CounterRecord getRecord(String aaid);

    CounterRecord findByAaid(String aaid);

    void insertRecord(CounterRecord record);

    void updateRecord(CounterRecord record);

    /**
     * Insert or update the record.
     */
    void save(CounterRecord record);

    /**
     * Write all counters to storage.
     */
    void save();

    /**
     * Remove all counters (hard reset).
     */
    void clear();
}
