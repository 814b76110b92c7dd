/*
 * Opens MainActivity with four bookmarked stories cached under the saved locale and shows the
 * bookmark list (section 5). It then posts NewsCardConfig events as the article screen does and
 * checks the list's item count after each batch. It also subscribes to SubscriberExceptionEvent,
 * so an exception thrown in any subscriber, which EventBus otherwise only logs, fails the test
 * through the failures list.
 */
package com.jalvetra.infohub.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFavorAdapterTest {
    private final List<Throwable> failures = new ArrayList<>();

    @Subscribe
    public void onFailure(SubscriberExceptionEvent event) {
        failures.add(event.throwable);
    }

    /** Stories reported or unbookmarked on the article screen leave the open bookmark list cleanly. */
    @Test
    public void reportAndUnbookmarkElsewhereTakeBookmarksOff() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Entries are saved under the same locale the activity reads, or the bookmark list would
        // find none of them.
        String locale = LocaleManager.getSavedLocale(main.get());
        for (String id : new String[]{"a", "b", "c", "d"}) {
            InternalNewsActor actor = new InternalNewsActor();
            actor.setId(id);
            actor.setTitle("Title " + id);
            actor.setSourceName("Wire");
            actor.setType(0);
            actor.setBookmarked(true);
            NewsCache.saveNewsEntry(main.get(), actor, locale);
        }
        main.get().openSection(5);
        // Idling runs the work queued on the main looper, so the list holds all four rows before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.infohub_news_bookmark_list_rv);
        assertEquals(4, list.getAdapter().getItemCount());

        EventBus.getDefault().register(this);
        UserEventRecorder.ContentType news = UserEventRecorder.toContentType(InternalNewsActor.ActorType.news);
        // A REPORT on d and a BOOKMARK action with false for c should each remove one row.
        EventBus.getDefault().post(new NewsCardConfig("d", news, true, false, UserEventRecorder.Action.REPORT,
                UserEventRecorder.Source.WEBVIEW));
        EventBus.getDefault().post(new NewsCardConfig("c", news, false, false, UserEventRecorder.Action.BOOKMARK,
                UserEventRecorder.Source.WEBVIEW));
        EventBus.getDefault().unregister(this);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), failures);
        // Four rows minus d and c leaves a and b: 4 - 2 = 2.
        assertEquals(2, list.getAdapter().getItemCount());

        // Another story bookmarked elsewhere doesn't bring c back; c bookmarked again comes back once.
        for (String id : new String[]{"x", "c", "c"}) {
            EventBus.getDefault().post(new NewsCardConfig(id, news, true, false, UserEventRecorder.Action.BOOKMARK,
                    UserEventRecorder.Source.WEBVIEW));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // x was never in the list, so it adds nothing; the first c brings c back and the repeated
        // c adds no duplicate: 2 + 1 = 3.
        assertEquals(3, list.getAdapter().getItemCount());
        main.pause().stop().destroy();
    }
}
