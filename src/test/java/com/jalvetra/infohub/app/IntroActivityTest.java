/*
 * Robolectric tests of the intro slides, each run under the TestServer rule. The first test builds
 * IntroActivity directly, checks its four slides and first title, and expects skip to finish it.
 * The second launches the app, expects IntroActivity to be the activity started, finishes the
 * intro with done, and expects a second launch to start no activity at all.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule public final TestServer server = new TestServer();

    @Test
    public void fourSlidesAndSkipLeaves() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Views are looked up by the appintro library's ids, because the slides, title, skip and
        // done views come from that library's layout.
        ViewPager slides = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, slides.getAdapter().getCount());
        assertEquals("test 1", ((TextView) intro.findViewById(com.github.paolorotolo.appintro.R.id.title)).getText().toString());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theFirstStartShowsTheIntroUntilDoneAndTheNextStartDoesNot() {
        Activity main = Launcher.launch(RuntimeEnvironment.getApplication());
        // The next started activity is the intent the launched activity sent out; on a first start
        // that intent names IntroActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        ((ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).setCurrentItem(3, false);
        // Done is clicked only after the pager has been moved to index 3, the last of the four
        // slides.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(intro.isFinishing());

        // Null means the second launch started nothing, so finishing the intro with done was
        // remembered across launches.
        assertNull(shadowOf(Launcher.launch(RuntimeEnvironment.getApplication())).getNextStartedActivity());
    }
}
