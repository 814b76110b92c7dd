package com.jalvetra.infohub.app.data.local;

import android.a.c.b.e;
import android.a.c.b.f;
import android.content.Context;

import com.jalvetra.infohub.app.data.local.dao.CategoryDao;
import com.jalvetra.infohub.app.data.local.dao.MonsterDao;

public abstract class AppDatabase extends f {

    private static AppDatabase instance = null;

    /**
     * Must run before any getter. Until then the getters return null. The application context
     * keeps the database from holding an activity. Calling this again replaces the instance.
     */
    public static void init(Context context) {
        instance = e.a(context.getApplicationContext(), AppDatabase.class, "db")
                .b().a().c();
    }

    public abstract CategoryDao categoryDao();
    public abstract MonsterDao dictMonsterDao();

    /**
     * Returns null before init.
     */
    public static CategoryDao getCategoryDao() {
        return instance != null ? instance.categoryDao() : null;
    }

    public static MonsterDao getDictMonsterDao() {
        return instance != null ? instance.dictMonsterDao() : null;
    }
}
