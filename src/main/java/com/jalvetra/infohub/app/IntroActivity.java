package com.jalvetra.infohub.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.jalvetra.infohub.R;

/**
 * Four slides share the same drawable and background colour and differ only in their text.
 */
public class IntroActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.
        addSlide(AppIntroFragment.newInstance("test 1", "Test Description 1", R.drawable.infohub_loadingpic, getColor(R.color.blue_grey_500)));
        addSlide(AppIntroFragment.newInstance("test 2", "Test Description 2", R.drawable.infohub_loadingpic, getColor(R.color.blue_grey_500)));
        addSlide(AppIntroFragment.newInstance("test 3", "Test Description 3", R.drawable.infohub_loadingpic, getColor(R.color.blue_grey_500)));
        addSlide(AppIntroFragment.newInstance("test 4", "Test Description 4", R.drawable.infohub_loadingpic, getColor(R.color.blue_grey_500)));

        // Hides the status bar and shows the Skip button.
        showStatusBar(false);
        showSkipButton(true);
    }


    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // The superclass handler runs before the activity closes.
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        finish();
    }

    /**
     * Done closes the intro just as Skip does.
     */
    @Override
    public void onDonePressed() {
        // Do something when users tap on Done button.
        finish();
    }
}
