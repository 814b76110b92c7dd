/*
 * Checks DatabaseManager's paired open and close for database 2. The test holds its own handle
 * while six threads each save five notifications through NotificationDao, and that handle must
 * stay open throughout. After the threads join, the test's close releases the last hold and the
 * database closes; an extra close changes nothing and the next get reopens it.
 */
package com.jalvetra.infohub.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.jalvetra.infohub.app.util.NotificationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void pairedOpenAndCloseAcrossThreads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper for database 2 is registered before any getDatabase call asks for that id.
        DatabaseManager.setHelper(app, 2);
        DatabaseManager manager = DatabaseManager.getInstance();
        // This handle is the test's own hold, which must outlive every thread's open and close.
        SQLiteDatabase held = manager.getDatabase(2);

        // Push messages are stored from several threads at once; each save opens and closes
        // database 2, and none of those closes may close it under another holder.
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 6; t++) {
            final int thread = t;
            threads.add(new Thread(() -> {
                for (int i = 0; i < 5; i++) {
                    Map<String, String> pairs = new HashMap<>();
                    pairs.put("title", "news " + thread + "-" + i);
                    // Ids like "3-4" are unique across threads, so all 30 saves are distinct rows.
                    pairs.put("object_id", thread + "-" + i);
                    pairs.put("type", "news");
                    pairs.put("like_numbers", "0");
                    pairs.put("source_date_int", "20240101");
                    // thread * 100 + i gives each save its own number, from 0 to 504.
                    NotificationDao.saveNotification(app, pairs, thread * 100 + i);
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            // Joining every thread ensures all saves have finished before anything is asserted.
            thread.join();
        }

        assertTrue(held.isOpen());
        // 6 threads times 5 saves is 30 rows, so no save was lost to a database closed under it.
        assertEquals(30, NotificationDao.loadNotifications(app).size());
        manager.closeDatabase(2);
        assertFalse(held.isOpen());
        // A close with no hold left changes nothing; the next get opens it again.
        manager.closeDatabase(2);
        SQLiteDatabase again = manager.getDatabase(2);
        assertTrue(again.isOpen());
        manager.closeDatabase(2);
    }
}
