package app.keystore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The key database. Version 1 stored the counters encrypted; from version 2 they are plain
 * and {@link SqliteKeyStore#migrate()} converts the old rows once.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "daon_fido_keys.db";
    private static final int DATABASE_VERSION = 2;

    // Set when an encrypted (version 1) database was found and not yet migrated.
    private static volatile boolean encrypted = false;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static boolean isEncrypted() {
        return encrypted;
    }

    public static void setEncrypted(boolean value) {
        encrypted = value;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE keys ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_id TEXT NOT NULL, "
                + "aaid TEXT NOT NULL, "
                + "key_id TEXT NOT NULL, "
                + "username TEXT, "
                + "created_dtm INTEGER, "
                + "unlock_counter TEXT, "
                + "reenrol_counter TEXT, "
                + "key_store_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Version 1 rows hold encrypted counters and no key store type.
            db.execSQL("ALTER TABLE keys ADD COLUMN key_store_type TEXT");
            encrypted = true;
        }
    }
}
