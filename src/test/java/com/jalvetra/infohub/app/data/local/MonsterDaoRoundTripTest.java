/*
 * Round-trips DictMonster rows through MonsterDao in the app database. Rows are keyed by code and
 * color: two inserts with code 7 in different colors make two rows, and a repeated key returns -1
 * and leaves the stored row. The update and increment calls then change only the red row.
 * attributes and colors come back as lists, while updateDetails takes the attributes as a JSON
 * array string.
 */
package com.jalvetra.infohub.app.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvetra.infohub.app.data.local.dao.MonsterDao;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonsterDaoRoundTripTest {

    private static DictMonster monster(String color, int count) {
        // Only color and count vary, so the rows differ by color alone.
        return new DictMonster(7, count, 0, 0, "Pebble", "A small rock", color, "#ff0000",
                "tiny.png", "bw.png", "big.png", Arrays.asList("stone"), Arrays.asList("red", "blue"), "");
    }

    @Test
    public void insertUpdateOnSameKeyAndCounters() {
        AppDatabase.init(RuntimeEnvironment.getApplication());
        MonsterDao dao = AppDatabase.getDictMonsterDao();

        // A positive result is the new row's id.
        assertTrue(dao.insert(monster("red", 1)) > 0);
        dao.insert(monster("blue", 0));
        // DictMonsterRepository updates the stored row when insert answers -1 for a known
        // (code, color); the stored counts must not change on that insert.
        assertEquals(-1, dao.insert(monster("red", 9)));
        dao.updateDetails(7, "red", "Boulder", "A big rock", "[\"stone\",\"heavy\"]", 2, 3, 4);
        dao.incrementCount(7, "red");
        dao.incrementEnlist(7, "red");
        dao.incrementDel(7, "red");
        dao.markChecked(7, "red");

        List<DictMonster> all = dao.getAll();
        assertEquals(2, dao.count());
        // getAll's order is not relied on; the red row is picked by color.
        DictMonster red = all.get(0).color.equals("red") ? all.get(0) : all.get(1);
        assertEquals("Boulder", red.name);
        assertEquals(Arrays.asList("stone", "heavy"), red.attributes);
        assertEquals(Arrays.asList("red", "blue"), red.colors);
        // Traced: updateDetails set count, enlist and del to 2, 3 and 4; each increment adds one,
        // giving 3, 4 and 5, and markChecked takes checked from 0 to 1. The ignored insert with 9
        // leaves nothing behind.
        assertEquals(3, red.count);
        assertEquals(4, red.enlist);
        assertEquals(5, red.del);
        assertEquals(1, red.checked);
    }
}
