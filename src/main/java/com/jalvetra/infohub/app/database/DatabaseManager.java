package com.jalvetra.infohub.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The app's three local databases, shared by the UI, the service pool, executors and push
 * threads:
 * 0 - monster marks, table entry (monster_id, is_marked);
 * 1 - news the user touched, table entry (bookmark, like, unlike and report state per item and
 *     locale; BookmarkPage reads columns 1, 2, 3 and 5 by position, so the column order is fixed);
 * 2 - received push notifications, table notification.
 * Every getDatabase(index) is paired with a closeDatabase(index); the database stays open while
 * any caller holds it and is closed when the last one lets go.
 */
public class DatabaseManager {

    private static final String TAG = "DatabaseManager";
    private static final int DATABASE_COUNT = 3;

    private static DatabaseManager instance;
    private static final SQLiteOpenHelper[] helpers = new SQLiteOpenHelper[DATABASE_COUNT];
    private static final Context[] helperContexts = new Context[DATABASE_COUNT];

    private final int[] openCounts = new int[DATABASE_COUNT];
    private final SQLiteDatabase[] databases = new SQLiteDatabase[DATABASE_COUNT];

    private DatabaseManager() {
    }

    /**
     * Registers the helper of one database. Later calls from the same application keep the
     * helper, so it is safe to call on every start of a component.
     */
    public static synchronized void setHelper(Context context, int index) {
        Context appContext = context.getApplicationContext();
        if (helpers[index] == null || helperContexts[index] != appContext) {
            if (helpers[index] != null) {
                getInstance().forget(index);
            }
            helperContexts[index] = appContext;
            helpers[index] = new DbHelper(appContext, FILE_NAMES[index], CREATE_TABLES[index]);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Opens the database on the first hold and counts every further one. Returns null when its
     * helper was never set or the file cannot be opened; nothing is counted then, so such a call
     * needs no close.
     */
    public SQLiteDatabase getDatabase(int index) {
        SQLiteOpenHelper helper;
        synchronized (DatabaseManager.class) {
            helper = helpers[index];
        }
        if (helper == null) {
            Log.e(TAG, "no helper for database " + index);
            return null;
        }
        synchronized (this) {
            if (openCounts[index] == 0) {
                try {
                    databases[index] = helper.getWritableDatabase();
                } catch (SQLiteException e) {
                    Log.e(TAG, "cannot open database " + index, e);
                    return null;
                }
            }
            openCounts[index]++;
            return databases[index];
        }
    }

    /**
     * Releases one hold; the last release closes the database. A close with no hold left does
     * nothing.
     */
    public synchronized void closeDatabase(int index) {
        if (openCounts[index] == 0) {
            return;
        }
        openCounts[index]--;
        if (openCounts[index] == 0) {
            databases[index].close();
            databases[index] = null;
        }
    }

    /**
     * Drops the holds on a database whose helper is being replaced by another application's.
     */
    private synchronized void forget(int index) {
        if (databases[index] != null) {
            databases[index].close();
            databases[index] = null;
        }
        openCounts[index] = 0;
    }

    /**
     * Empties every table of the database; the tables themselves stay.
     */
    public void resetDatabase(int index) {
        SQLiteDatabase db = getDatabase(index);
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            try {
                for (String table : tablesOf(index)) {
                    db.delete(table, null, null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            closeDatabase(index);
        }
    }

    private static String[] tablesOf(int index) {
        return index == 2 ? new String[]{"notification"} : new String[]{"entry"};
    }

    private static final String[] FILE_NAMES = {
            "infohub_monster.db", "infohub_news.db", "infohub_notification.db"};

    private static final String[] CREATE_TABLES = {
            "CREATE TABLE entry ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "monster_id TEXT,"
            + "is_marked INTEGER)",
            // Keep _id, title, link, description, image_url and source_name first and in this
            // order: BookmarkPage reads them by position.
            "CREATE TABLE entry ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "title TEXT,"
            + "link TEXT,"
            + "description TEXT,"
            + "image_url TEXT,"
            + "source_name TEXT,"
            + "source_date_int INTEGER,"
            + "object_id TEXT,"
            + "app_locale TEXT,"
            + "is_bookmark INTEGER,"
            + "is_like INTEGER,"
            + "is_unlike INTEGER,"
            + "type INTEGER,"
            + "optional TEXT,"
            + "comment TEXT)",
            "CREATE TABLE notification ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "title TEXT,"
            + "object_id TEXT,"
            + "link TEXT,"
            + "description TEXT,"
            + "image_url TEXT,"
            + "source_name TEXT,"
            + "type INTEGER,"
            + "keywords TEXT,"
            + "similar_ids TEXT,"
            + "like_numbers INTEGER,"
            + "source_date_int INTEGER,"
            + "djb2 INTEGER,"
            + "optional TEXT)"};

    private static class DbHelper extends SQLiteOpenHelper {
        private final String createTable;

        DbHelper(Context context, String name, String createTable) {
            super(context, name, null, 1);
            this.createTable = createTable;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
