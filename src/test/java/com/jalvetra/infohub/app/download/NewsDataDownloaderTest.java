package com.jalvetra.infohub.app.download;

import static org.junit.Assert.assertEquals;

import com.jalvetra.infohub.app.actor.ImageActor;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDataDownloaderTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * The list was shown before the server put a new story and a new GIF first: the next page
     * skips the GIF already shown, and once a refresh brought the new ones in, paging goes on
     * right after the GIFs held.
     */
    @Test
    public void refreshStartsImagePagingOver() {
        ImageActor shown = new ImageActor();
        shown._Id = "i2";
        shown.title = "Dog on a skateboard";
        shown.source_name = "InfoHub GIF";
        InternalNewsActor gif = new InternalNewsActor();
        gif.copyFromImage(shown);
        NewsActor story = new NewsActor();
        story.title = "Yesterday's match report";
        story.source_name = "InfoHub Wire";
        InternalNewsActor old = new InternalNewsActor();
        old.copyFromNews(story);
        List<InternalNewsActor> list = new ArrayList<>(List.of(gif, old));
        NewsDataDownloader downloader = new NewsDataDownloader("for you", list, "140", "en_US",
                RuntimeEnvironment.getApplication(), (success, type) -> { });

        downloader.loadData(NewsDataDownloader.LoadType.GET_OLD_DATA_FROM_SERVER);
        downloader.loadData(NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER);
        assertEquals("Cat meets snow", list.get(0).getTitle());
        downloader.loadData(NewsDataDownloader.LoadType.GET_OLD_DATA_FROM_SERVER);
        assertEquals("Parrot sings along", list.get(list.size() - 2).getTitle());
    }
}
