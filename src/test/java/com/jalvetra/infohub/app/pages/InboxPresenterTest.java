/*
 * Robolectric tests of the inbox section: its gift list and its list of pushed articles. The first
 * test has one seeded user send a monster to another through the backend tasks, stores two pushed
 * articles through NotificationDao, then accepts the monster gift and opens one article. Accepting
 * must drop the gift from the list, lower the stored gift count and add the monster to the
 * receiver's own record; returning from the article with RESULT_OK must drop that notification.
 * The second test stops the server before start-up so the gift load fails and the section shows a
 * retry text.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetMonsterMyOwnTask;
import com.jalvetra.infohub.app.BAAS.UploadGiftTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.NotificationDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InboxPresenterTest {
    /**
     * Per-test server; the second test stops it before the activity starts.
     */
    @Rule public final TestServer server = new TestServer();

    /** Stores a pushed article the way the push service does. */
    private static void notification(Activity activity, String id, String title) {
        // All values are strings, as in a push message's data.
        Map<String, String> data = new HashMap<>();
        data.put("object_id", id);
        data.put("title", title);
        data.put("link", "http://127.0.0.1/page/" + id);
        data.put("type", "news");
        data.put("like_numbers", "0");
        data.put("source_date_int", "1700000000");
        // The DJB2 hash of the object id is passed as the notification's key.
        NotificationDao.saveNotification(activity, data, NotificationDao.hashDjb2(id));
    }

    /**
     * Gift count as the app stores it in its gift preferences; 0 when unset.
     */
    private static int giftCount(Activity activity) {
        return activity.getSharedPreferences("infohub_gift_data", 0).getInt("infohub_gift_date_field", 0);
    }

    @Test
    public void receivesAMonsterGiftAndOpensANotification() {
        SignIn.google("seed-cid", "Cid Seed", "cid@example.com");
        // Ann gives Cid one of her monsters from her own device.
        MonsterActor given = ((GetMonsterMyOwnTask.GetMonsterMyOwnResponse) new GetMonsterMyOwnTask(
                "seed-ann", "en_US", 1).fetchMonsterMyOwn().data).monsters.get(0);
        // Sending must report success before the receiver's app starts.
        assertTrue(UploadGiftTask.send("seed-ann", "seed-cid", "monster", "en_US", given.getMonsterId()).data.status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        notification(main, "n1", "First push");
        notification(main, "n2", "Second push");
        // Two gifts are counted before the section opens; Ann's is at position 1.
        Wait.until(() -> giftCount(main) == 2);

        // Section 12 is the inbox.
        main.openSection(12);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView gifts = main.findViewById(R.id.gift_rv);
        assertEquals(2, gifts.getAdapter().getItemCount());
        RecyclerView.ViewHolder monsterGift = gifts.findViewHolderForAdapterPosition(1);
        assertEquals("Ann Seed", ((TextView) monsterGift.itemView.findViewById(R.id.gift_from_name)).getText().toString());
        monsterGift.itemView.findViewById(R.id.gift_accept).performClick();
        // Accepting removes the gift, so the stored count drops from 2 to 1.
        Wait.until(() -> giftCount(main) == 1);
        assertEquals(1, gifts.getAdapter().getItemCount());
        // Accepting a monster stores 1 under infohub_mon_mode.
        assertEquals(1, main.getSharedPreferences("infohub_mon_data", 0).getInt("infohub_mon_mode", 0));
        // The receiver's own monster record must now start with the monster Ann sent.
        List<MonsterActor> mine = MissionManager.readMonsterRecord(
                NewsCache.getMyOwnMonsterPath(main, "seed-cid", "en_US"));
        assertEquals(given.getMonsterId(), mine.get(0).getMonsterId());

        // Notifications, newest first; a tap opens the article and drops its record.
        ((ViewPager) main.findViewById(R.id.inbox_viewpager)).setCurrentItem(1);
        // Runs posted main-looper tasks so the notification page is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView notes = main.findViewById(R.id.inbox_list_rv);
        assertEquals(2, notes.getAdapter().getItemCount());
        // Position 0 is n2, the notification stored last.
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsWebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("n2", ((InternalNewsActor) opened.intent.getParcelableExtra("internal_actor")).getId());
        // Returning RESULT_OK from the article screen drops that notification, from the list and
        // from storage.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.inbox_list_rv)).getAdapter().getItemCount());
        assertEquals(1, NotificationDao.loadNotifications(main).size());
    }

    @Test
    public void offersARetryWhenTheGiftsFailedToLoad() {
        SignIn.google("g-eve", "Eve Example", "eve@example.com");
        // The server stops before the activity starts, so the start-up gift load fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isGiftLoadFailed has to be true before the section is opened.
        Wait.until(main::isGiftLoadFailed);
        main.openSection(12);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup box = main.findViewById(R.id.gift_container);
        // The retry text is the gift container's last child.
        TextView retry = (TextView) box.getChildAt(box.getChildCount() - 1);
        assertEquals(main.getString(R.string.infohub_refresh_without_connection), retry.getText().toString());
    }
}
