package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void fourSlidesAndSkipLeaves() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager slides = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, slides.getAdapter().getCount());
        assertEquals("test 1", ((TextView) intro.findViewById(com.github.paolorotolo.appintro.R.id.title)).getText().toString());
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(intro.isFinishing());
    }
}
