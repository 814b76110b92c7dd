/*
 * Exercises the second news tab, whose list holds one block per tag, each block carrying its own
 * nested list of news. The blocks helper waits until every block is bound and filled, then renders
 * each one as a line of text, so the tests compare whole screens as lists of strings. One test
 * loads from the test server, then relaunches with the server stopped and expects the same lines
 * plus an extra child view. The other rebinds a block at a different position and expects the
 * visible blocks not to change.
 */
package com.jalvetra.infohub.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adapter.NewsAdapter;
import com.jalvetra.infohub.app.adapter.NewsBlockAdapter;
import com.jalvetra.infohub.app.comment.NamedValue;
import com.jalvetra.infohub.app.service.InfoHubService;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BreakingNewsTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * The prefetch service stays out here: it rewrites the tag files the blocks read, and these
     * tests look at the tab's own loads (ServiceCallbackTest has the service).
     */
    @Before
    public void setUp() {
        // Robolectric refuses bindService for an unbindable component, so the service does not run
        // during these tests.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), InfoHubService.class));
    }

    /** Each block as "#tag: title, title", once every block shows its news. */
    static List<String> blocks(RecyclerView list) {
        // The condition stays false until the outer adapter is the block adapter with items, and
        // every block position before the last has a bound holder whose inner list is non-empty.
        Wait.until(() -> {
            if (!(list.getAdapter() instanceof NewsBlockAdapter) || list.getAdapter().getItemCount() == 0) {
                return false;
            }
            // The last adapter position is left out here and in the loop below; only the positions
            // before it are read as tag blocks.
            for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
                RecyclerView.ViewHolder block = list.findViewHolderForAdapterPosition(i);
                if (block == null || ((RecyclerView) block.itemView
                        .findViewById(R.id.infohub_news_block_item_recyclerView)).getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // Not null here, since the wait above has just seen each of these positions bound.
            android.view.View block = list.findViewHolderForAdapterPosition(i).itemView;
            NewsAdapter news = (NewsAdapter) ((RecyclerView) block.findViewById(R.id.infohub_news_block_item_recyclerView)).getAdapter();
            StringBuilder text = new StringBuilder(((TextView) block.findViewById(R.id.infohub_news_block_item_text)).getText());
            for (int j = 0; j < news.getItemCount(); j++) {
                // For example, header "#World Cup" with two items becomes "#World Cup: first
                // title, second title".
                text.append(j == 0 ? ": " : ", ").append(((InternalNewsActor) news.getItem(j)).getTitle());
            }
            blocks.add(text.toString());
        }
        return blocks;
    }

    @Test
    public void blocksComeFromTheServerThenFromTheCache() {
        List<String> expected = List.of(
                "#World Cup: Home side wins World Cup qualifier, Star striker signs new contract",
                "#Elections: City council passes transit budget, Summer movie breaks box office mark");
        ActivityController<MainActivity> main = Feeds.launch();
        assertEquals(expected, blocks(Feeds.list(Feeds.show(main.get(), 1))));
        // The first activity is torn down before the second launch, so the tab is built anew and
        // must find its blocks without the server.
        main.pause().stop().destroy();

        // The next start meets a server that is down: the cached tags show, with the retry view.
        server.stop();
        main = Feeds.launch();
        NewsFragment breaking = Feeds.show(main.get(), 1);
        ViewGroup parent = breaking.getView().findViewById(R.id.news_fragment_parent);
        assertEquals(expected, blocks(Feeds.list(breaking)));
        // The fragment's parent gains a second child beside the list; a count of one would mean no
        // extra view was added.
        Wait.until(() -> parent.getChildCount() == 2);
        main.pause().stop().destroy();
    }

    /** RecyclerView binds a block that showed one tag to another position; an empty tag there goes. */
    @Test
    public void recycledBlockDropsItsOwnEmptyTag() {
        ActivityController<MainActivity> main = Feeds.launch();
        RecyclerView list = Feeds.list(Feeds.show(main.get(), 1));
        List<String> shown = blocks(list);
        NewsBlockAdapter adapter = (NewsBlockAdapter) list.getAdapter();
        List<NamedValue> tags = new ArrayList<>();
        for (String name : new String[]{"World Cup", "Elections", "Olympics"}) {
            NamedValue tag = new NamedValue();
            tag.key = name;
            tag.value = server.url() + "img/tag.png";
            tags.add(tag);
        }
        // Three tags go in, and the adapter is expected to drop one of them from this very list
        // while binding.
        adapter.setItems(tags);
        // Binding position 2 into the holder that showed position 0 imitates RecyclerView reusing
        // a block for another tag.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 2);
        // tags.size() reaching 2 shows the empty tag was removed from the list the adapter was
        // given, not from a copy.
        Wait.until(() -> tags.size() == 2);
        // Rebinding every block makes them redraw from the shortened list before blocks() reads
        // them.
        adapter.notifyDataSetChanged();
        // The two blocks first shown must come back unchanged, with the third tag gone.
        assertEquals(shown, blocks(list));
        main.pause().stop().destroy();
    }
}
