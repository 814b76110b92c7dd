/*
 * Holds one process-wide Room database built by init and hands out its two DAOs through static
 * getters. The builder drops and recreates tables on a version mismatch instead of migrating, and
 * it permits queries on the main thread.
 */
package com.jalvetra.infohub.app.data.local;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.jalvetra.infohub.app.data.local.dao.CategoryDao;
import com.jalvetra.infohub.app.data.local.dao.MonsterDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance = null;

    public static void init(Context context) {
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "db")
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
    }

    public abstract CategoryDao categoryDao();
    public abstract MonsterDao dictMonsterDao();

    /**
     * Returns null until init has run, so every caller must handle a missing DAO.
     */
    public static CategoryDao getCategoryDao() {
        return instance != null ? instance.categoryDao() : null;
    }

    public static MonsterDao getDictMonsterDao() {
        return instance != null ? instance.dictMonsterDao() : null;
    }
}
