/*
 * Wraps one SQLite table of string keys and values behind a process-wide singleton: get reads a
 * key, put inserts or replaces it, and remove deletes keys.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's one SQLite store: a key/value table the repositories keep their state in.
 */
class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "openbot.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // key is the primary key, which lets put replace an existing row instead of adding a
        // duplicate.
        db.execSQL("CREATE TABLE state (key TEXT PRIMARY KEY NOT NULL, value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun get(key: String): String? =
        readableDatabase.rawQuery("SELECT value FROM state WHERE key = ?", arrayOf(key)).use {
            // A missing key yields null; use closes the cursor either way.
            if (it.moveToFirst()) it.getString(0) else null
        }

    /** A null value removes the key. */
    fun put(key: String, value: String?) {
        if (value == null) {
            remove(key)
            return
        }
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
        }
        // CONFLICT_REPLACE overwrites the row already stored under the same key.
        writableDatabase.insertWithOnConflict("state", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun remove(vararg keys: String) {
        val db = writableDatabase
        keys.forEach { db.delete("state", "key = ?", arrayOf(it)) }
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside stops two threads from each creating a helper. The application
         * context is kept rather than the caller's.
         */
        fun get(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: AppDatabase(context.applicationContext).also { instance = it }
            }
    }
}
