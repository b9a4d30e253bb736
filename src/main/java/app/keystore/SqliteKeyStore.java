/*
 * Stores authenticator key records in a SQLite table named keys and returns them as KeyRecord
 * arrays. Each lookup and write method takes the shared ReentrantLock and opens a writable
 * database. It then runs one query or statement and, in a finally block, closes the cursor, the
 * database and the lock, so no connection outlives a call. readRecord maps rows to records and
 * toContentValues maps records back to columns. migrate handles stores whose counter columns hold
 * encrypted base64url text: it decrypts every row, writes each back as plain decimal text through
 * update, and then clears DatabaseHelper's encrypted flag.
 */
package app.keystore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crypto3.AesCipherFactory;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.Transformer;
import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SqliteKeyStore extends DatabaseHelper implements AuthenticatorRegistry {

	/**
	 * Serialises the lookup and write methods of this instance, so two threads never hold open
	 * databases from the same store at once; it is reentrant, so update can be called while
	 * already inside a locked method.
	 */
	private ReentrantLock lock = new ReentrantLock();

    private Context context;

	public SqliteKeyStore(Context context) {
		super(context);
        this.context = context;
	}

	/**
	 * Copies one row into a KeyRecord by column name, so the caller must have positioned the
	 * cursor on a valid row; counters are read back as the text stored in the table.
	 */
	private KeyRecord readRecord(Cursor c) {

		KeyRecord record = new KeyRecord(c.getInt(c
				.getColumnIndex("_id")));
		
		record.setAppId(c.getString(c
				.getColumnIndex("app_id")));
		record.setAaid(c.getString(c
				.getColumnIndex("aaid")));
		record.setKeyId(c.getString(c
				.getColumnIndex("key_id")));
		record.setUsername(c.getString(c
				.getColumnIndex("username")));
		// created_dtm holds epoch milliseconds, matching getTime() in toContentValues, so a stored
		// 0 reads back as the start of the epoch.
		record.setCreated(new Date(c.getLong(c.getColumnIndex("created_dtm"))));
		record.setUnlockCounter(c.getString(c.getColumnIndex("unlock_counter")));
		record.setReenrolCounter(c.getString(c.getColumnIndex("reenrol_counter")));
        record.setKeyStoreType(c.getString(c.getColumnIndex("key_store_type")));
		return record;
	}

    /**
     * Same mapping as readRecord, except that both counters are treated as base64url-encoded
     * ciphertext and passed through the transformer before being stored as strings.
     */
    private KeyRecord readDecryptedRecord(Cursor c, Transformer cypherFactory) throws Exception {

        KeyRecord record = new KeyRecord(c.getInt(c
                .getColumnIndex("_id")));

        record.setAppId(c.getString(c
                .getColumnIndex("app_id")));
        record.setAaid(c.getString(c
                .getColumnIndex("aaid")));
        record.setKeyId(c.getString(c
                .getColumnIndex("key_id")));
        record.setUsername(c.getString(c
                .getColumnIndex("username")));
        record.setCreated(new Date(c.getLong(c.getColumnIndex("created_dtm"))));
        record.setKeyStoreType(c.getString(c.getColumnIndex("key_store_type")));
        String cipherValue = c.getString(c.getColumnIndex("unlock_counter"));
        // The decrypted bytes become a String using the platform default charset; a null or
        // undecodable column makes this throw, which migrate catches.
        byte[] clearTextBytes = cypherFactory.transform(UafMessageUtils.decodeBase64URL(cipherValue));
        record.setUnlockCounter(new String(clearTextBytes));

        cipherValue = c.getString(c.getColumnIndex("reenrol_counter"));
        record.setReenrolCounter(new String(cypherFactory.transform(UafMessageUtils.decodeBase64URL(cipherValue))));

        return record;
    }

    /**
     * Reads every row in decrypted form for migrate; any row that fails to decrypt aborts the
     * whole load, so no partial array is returned.
     */
    private KeyRecord[] loadAllDecrypted(Transformer cypherFactory) throws Exception {

        List<KeyRecord> result = new ArrayList<KeyRecord>();

        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            c = db.rawQuery("SELECT * FROM keys", null);

            if (c.moveToFirst()) {
                do {
                    result.add(readDecryptedRecord(c, cypherFactory));
                } while (c.moveToNext());
            }

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result.toArray(new KeyRecord[result.size()]);
    }

	/**
	 * Builds the column map shared by insert and update; _id is left out, so update never changes
	 * a row's key and insert lets SQLite assign it.
	 */
	private ContentValues toContentValues(
			KeyRecord record) {

		ContentValues values = new ContentValues();

		values.put("app_id", record.getAppId());
		values.put("key_id", record.getKeyId());
		values.put("aaid", record.getAaid());
		values.put("username", record.getUsername());
		values.put("created_dtm", record.getCreated().getTime());
		// Each counter is passed through Integer and back to text, so it must be a decimal value
		// in int range, otherwise NumberFormatException is thrown before the database is touched;
		// a decrypted "0" is written as "0".
		values.put("unlock_counter", new Integer(record.getUnlockCounter()).toString());
        values.put("reenrol_counter", new Integer(record.getReenrolCounter()).toString());
        values.put("key_store_type", record.getKeyStoreType());

		return values;
	}
	
	@Override
	public KeyRecord[] findByAppId(String appId) {

		List<KeyRecord> result = new ArrayList<KeyRecord>();

		SQLiteDatabase db = null;
		Cursor c = null;

		String selectQuery = "SELECT * FROM keys WHERE app_id = ?";
		// String.valueOf turns a null appId into the text "null", so a null argument matches rows
		// whose app_id is literally "null" rather than SQL NULL.
		String[] selectArgs = { String.valueOf(appId) };

		try {
			lock.lock();
			db = this.getWritableDatabase();

			c = db.rawQuery(selectQuery, selectArgs);

			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}

		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

		return result.toArray(new KeyRecord[result.size()]);
	}

	@Override
	public KeyRecord[] getAll() {
	
		List<KeyRecord> result = new ArrayList<KeyRecord>();

		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			
			lock.lock();
			db = this.getWritableDatabase();
	
			c = db.rawQuery("SELECT * FROM keys", null);
	
			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}
			
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	
		return result.toArray(new KeyRecord[result.size()]);
	}

	@Override
	public KeyRecord[] findByAaidAppIdUsername(String aaid, String appId, String username) {

		List<KeyRecord> result = new ArrayList<KeyRecord>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		// Newest records come first, so callers that take element 0 get the most recently created
		// key for that authenticator, app and user.
		String selectQuery = "SELECT * FROM keys WHERE aaid = ? AND app_id = ? AND username = ?"
				+ " ORDER BY created_dtm DESC";
		String[] selectArgs = { String.valueOf(aaid), String.valueOf(appId), String.valueOf(username) };
		
		try {
			
			lock.lock();
			db = this.getWritableDatabase();
	
			c = db.rawQuery(selectQuery, selectArgs);
	
			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}
			
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	
		return result.toArray(new KeyRecord[result.size()]);
	}

	@Override
	public KeyRecord[] findByAaidAppId(String aaid, String appId) {

		List<KeyRecord> result = new ArrayList<KeyRecord>();

		SQLiteDatabase db = null;
		Cursor c = null;

		String selectQuery = "SELECT * FROM keys WHERE aaid = ? AND app_id = ?"
				+ " ORDER BY created_dtm DESC";
		String[] selectArgs = { String.valueOf(aaid), String.valueOf(appId) };

		try {

			lock.lock();
			db = this.getWritableDatabase();

			c = db.rawQuery(selectQuery, selectArgs);

			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}

		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

		return result.toArray(new KeyRecord[result.size()]);
	}

	@Override
	public KeyRecord[] findByAppIdUsername(String appId, String username) {

		List<KeyRecord> result = new ArrayList<KeyRecord>();

		SQLiteDatabase db = null;
		Cursor c = null;

		String selectQuery = "SELECT * FROM keys WHERE app_id = ? AND username = ?";
		String[] selectArgs = { String.valueOf(appId), String.valueOf(username) };

		try {

			lock.lock();
			db = this.getWritableDatabase();

			c = db.rawQuery(selectQuery, selectArgs);

			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}

		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

		return result.toArray(new KeyRecord[result.size()]);
	}

	/**
	 * Looks up the single record for an authenticator and key ID; the size checks below run only
	 * after the lock is released.
	 */
	@Override
	public KeyRecord findByAaidKeyId(String aaid, String keyId) {

		List<KeyRecord> result = new ArrayList<KeyRecord>();

		SQLiteDatabase db = null;
		Cursor c = null;

		String selectQuery = "SELECT * FROM keys WHERE aaid = ? AND key_id = ?";
		String[] selectArgs = { String.valueOf(aaid), String.valueOf(keyId) };

		try {

			lock.lock();
			db = this.getWritableDatabase();

			c = db.rawQuery(selectQuery, selectArgs);

			if (c.moveToFirst()) {
				do {
					result.add(readRecord(c));
				} while (c.moveToNext());
			}

		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

		// No match is reported as null rather than an empty array, so callers must null-check the
		// result.
		if (result.size() == 0) {
			return null;
		}
		// Two rows with the same aaid and key_id are treated as an inconsistent store and raise an
		// unchecked exception instead of picking one.
		if (result.size() > 1) {
			throw new RuntimeException("More than one key found with AAID: " + aaid + " and key ID: " + keyId);
		}

		return result.get(0);
	}


	@Override
	public boolean insert(KeyRecord record) {

		ContentValues values = toContentValues(record);

		SQLiteDatabase db = null;
		boolean status = false;
		
		try {
			
			lock.lock();
			db = this.getWritableDatabase();

			// SQLiteDatabase.insert returns the new row ID or -1 on failure, so any positive ID
			// counts as success.
			status = db.insert("keys", null, values) > 0;
			
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		
		return status;
	}

	@Override
	public boolean update(KeyRecord record) {

		ContentValues values = toContentValues(record);

		SQLiteDatabase db = null;
		boolean status = false;

		String[] whereValue = { Integer.toString(record.getId()) };

		try {
			
			lock.lock();
			db = this.getWritableDatabase();

			// Rows are matched only by _id taken from the record; a record whose ID matches no row
			// updates nothing and returns false.
			status = db.update("keys", values, "_id = ?", whereValue) > 0;
			
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}

		return status;
	}

	@Override
	public void deleteByAaidKeyId(String aaid, String keyId) {

		SQLiteDatabase db = null;
		try {
			
			lock.lock();
			db = this.getWritableDatabase();
	
			// Removes every row with this aaid and key_id pair; zero deletions is not an error and
			// only shows up in the debug log.
			final int rowsDeleted = db.delete("keys", "aaid = ? AND key_id = ?", new String[] { aaid, keyId});
			Logger.debug("Rows deleted: " + rowsDeleted);
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	}

	@Override
	public void clear() {

		SQLiteDatabase db = null;
		try {
			
			lock.lock();
			db = this.getWritableDatabase();
	
			// A null where clause makes SQLite delete all rows, and the returned count is the
			// number removed.
			final int rowsDeleted = db.delete("keys", null, new String[] {});
			Logger.debug("Clear keys table. Rows deleted: " + rowsDeleted);
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	}

    protected Context getContext() {
        return context;
    }

    /**
     * Returns true only when the store was flagged encrypted and every row was decrypted and
     * written back; it returns false when there was nothing to migrate or decryption failed.
     */
    @Override
    public boolean migrate() {

        SQLiteDatabase db = null;
        try {
            // Opens and closes a writable database before reading the flag, so any work
            // DatabaseHelper does on open happens first.
            db = this.getWritableDatabase();
        } finally {
            if(db != null) db.close();
        }

        if(DatabaseHelper.isEncrypted()) {

            // Decrypt the stored counters and save every record back in plain form
            Transformer cypherFactory = AesCipherFactory.createCipher(getContext());
            try {
                // All rows are decrypted before any is rewritten, so a decryption failure leaves
                // the table unchanged and the encrypted flag still set, allowing a later retry.
                KeyRecord[] list = loadAllDecrypted(cypherFactory);
                for(KeyRecord item : list) {
                    update(item);
                }
            } catch (Exception e) {
                Logger.error("Failed to decrypt database");
                Logger.error(Logger.stackTraceOf(e));
                return false;
            }
            // The flag is cleared only after every update call has run, so subsequent reads
            // through readRecord see plain counters.
            DatabaseHelper.setEncrypted(false);
            return true;
        }

        return false;
    }
}
