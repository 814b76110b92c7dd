/*
 * Shows a two-tab screen, with normal and event pages, that lists monster teams, and lets the user
 * open a team and pick its members through panels slid over that content. Team data is first read
 * from a local record on a background executor and shown, then fetched from the network. A
 * successful fetch replaces the shared teams field and the local record. A failed fetch shows an
 * error dialog only when the local read gave no teams. Panels are ViewProvider objects kept in
 * pageStack: showPanel opens the first one and hides the tabs, pushPanel stacks another above it,
 * and popPage slides the top one out, bringing the tabs back when the stack empties. Back presses
 * pop panels first and then reread the local teams; only an empty stack lets the activity finish,
 * with RESULT_OK if resultOk was set.
 */
package com.jalvetra.infohub.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetMonsterTeamTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.adapter.MonsterAdapter;
import com.jalvetra.infohub.app.adapter.MonsterCandidateAdapter;
import com.jalvetra.infohub.app.adapter.MonsterTeamAdapter;
import com.jalvetra.infohub.app.adapter.TeamPagerAdapter;
import com.jalvetra.infohub.app.binding.MonsterTeamActivityBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamNormalLayoutBinding;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.pages.MonsterTeamMainPage;
import com.jalvetra.infohub.app.pages.MonsterTeamSelectPage;
import com.jalvetra.infohub.app.task.MonsterTeamSelectManager;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.ViewUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for team rows, candidate items and monster items, turning each tap
 * into a step of the panel flow.
 */
public class MonsterTeamActivity extends AppCompatActivity implements MonsterAdapter.OnItemClickListener,
        MonsterCandidateAdapter.OnCandidateClickListener, MonsterTeamAdapter.OnTeamClickListener {

    private static final String TAG = "MonsterTeamActivity";

    private MonsterTeamActivityBinding mainBinding;
    private MonsterTeamNormalLayoutBinding normalBinding;
    private View normalView;
    private View eventView;
    private MonsterTeamAdapter teamAdapter;
    private ArrayList<MonsterTeamActor> teams;
    private TeamPagerAdapter pagerAdapter;

    private String locale;
    private int version;

    private MonsterTeamSelectManager selectManager;
    private MonsterTeamSelectPage selectPage;
    private MonsterTeamMainPage teamPresenter;
    /**
     * Open panels, with the top at the end; the tabbed content is hidden when the first panel
     * opens and shown again when the last one is popped.
     */
    private ArrayList<ViewProvider> pageStack;
    private ConstraintLayout rootLayout;
    /**
     * When true, finish reports RESULT_OK to the caller; otherwise no result is set here.
     */
    private boolean resultOk = false;

    public MonsterTeamActivity() {
        pageStack = new ArrayList<>();
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Expects a "language_country" value: "fr_CA" splits into language "fr" and country "CA",
        // parts after the second are ignored, and anything with fewer than two parts, such as
        // "fr", falls back to Locale.ENGLISH.
        String uiLanguage = LocaleManager.getUiLocale(newBase);
        Log.d("InfoHubService", " attachBaseContext local language = " + uiLanguage);
        Locale locale = null;
        String[] languages = uiLanguage.split("_");
        if (languages.length > 1) {
            locale = new Locale(languages[0], languages[1]);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // Also sets the process default so locale-sensitive formatting follows the UI language,
        // then wraps the base context so resources resolve in that locale.
        Locale.setDefault(locale);
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without these extras locale stays null and version stays 0, and those values flow into
        // the select manager, the team page and the network request.
        if (intent.hasExtra("extra_locale")) {
            locale = intent.getStringExtra("extra_locale");
        }

        if (intent.hasExtra("extra_version")) {
            version = intent.getIntExtra("extra_version", 0);
        }

        // selectManager must exist before fetchTeams, which captures it for its background task.
        selectManager = new MonsterTeamSelectManager(getApplicationContext(), locale);
        selectPage = new MonsterTeamSelectPage(this, this);
        teamPresenter = new MonsterTeamMainPage(this, this, version, locale);

        initViews();

        fetchTeams();
    }

    private void initViews() {
        // The normal page is a data-bound layout holding the team list and the loading spinner,
        // while the event page is a plain inflated view; both go to the pager adapter as its two
        // pages.
        mainBinding = DataBindingUtil.setContentView(this, R.layout.monster_team_activity);

        rootLayout = mainBinding.rootLayout;

        normalBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.monster_team_normal_layout, null, false);
        normalView = normalBinding.e();
        eventView = LayoutInflater.from(this)
                .inflate(R.layout.monster_team_event_layout, null, false);

        pagerAdapter = new TeamPagerAdapter(normalView, eventView);
        mainBinding.viewPager.setAdapter(pagerAdapter);
        initIndicator();
        // Keeps the indicator in step with pager swipes; tab taps move the pager through the title
        // click listener instead.
        ViewPagerHelper.bind(mainBinding.indicator, mainBinding.viewPager);

        // Routed through onBackPressed so the header button pops panels before it leaves the
        // activity.
        mainBinding.backButton.setOnClickListener(view -> onBackPressed());

        teamAdapter = new MonsterTeamAdapter();
        teamAdapter.setOnTeamClickListener(this);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        normalBinding.teamList.setLayoutManager(linearLayoutManager);
        normalBinding.teamList.setAdapter(teamAdapter);
        // Turns off the list's own nested scrolling inside the page.
        normalBinding.teamList.setNestedScrollingEnabled(false);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two tabs, matching the two views given to TeamPagerAdapter: index 0 is the
                // normal page and index 1 the event page.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.rgb(208, 208, 208));
                titleView.setSelectedColor(Color.rgb(74, 74, 74));

                // index must be 0 or 1, since it picks from these two titles.
                List<String> tabs = new ArrayList<>();
                tabs.add(getResources().getString(R.string.monster_team_normal_title));
                tabs.add(getResources().getString(R.string.monster_team_event_title));
                titleView.setText(tabs.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Tapping a title scrolls the pager to that tab with animation.
                titleView.setOnClickListener(view -> mainBinding.viewPager.setCurrentItem(index, true));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(ViewUtils.dpToPx(context, 2));
                // The line is as wide as the title view it sits under.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(Color.rgb(255, 90, 90));
                return indicator;
            }
        });
        // Adjust mode spreads the two titles evenly across the indicator width rather than letting
        // them scroll.
        commonNavigator.setAdjustMode(true);

        mainBinding.indicator.setNavigator(commonNavigator);
    }

    /**
     * Hides the header, tabs and pager so an opened panel has the screen; it returns true whenever
     * the binding exists.
     */
    private boolean hideContent() {
        boolean isReset = false;
        if (mainBinding != null) {
            mainBinding.headerBar.setVisibility(View.GONE);
            mainBinding.indicator.setVisibility(View.GONE);
            mainBinding.viewPager.setVisibility(View.GONE);
            isReset = true;
        }
        return isReset;
    }

    /**
     * Acts only while the header is hidden, so a second call does nothing and returns false.
     */
    private boolean showContent() {
        boolean isReset = false;
        if (mainBinding != null && mainBinding.headerBar.getVisibility() == View.GONE) {
            mainBinding.headerBar.setVisibility(View.VISIBLE);
            mainBinding.indicator.setVisibility(View.VISIBLE);
            mainBinding.viewPager.setVisibility(View.VISIBLE);
            isReset = true;
        }
        return isReset;
    }

    private void addContentView(View view) {
        rootLayout.addView(view);
    }

    /**
     * Accepts null so callers can release a stack entry without checking it first.
     */
    private void releasePanel(ViewProvider provider) {
        if (provider != null) {
            provider.release();
        }
    }

    /**
     * Removes the top panel from the stack, returning true when a panel consumed the back action.
     */
    public boolean popPage() {
        if (pageStack != null) {
            // With two or more panels, a top panel whose isReady returns true stays in place and
            // back is still reported as handled; otherwise the top is removed and the page below
            // is rebuilt once the slide-out ends.
            if (pageStack.size() > 1) {
                ViewProvider oldPage = pageStack.get(pageStack.size() - 1);
                if (oldPage != null && oldPage.isReady()) {
                    return true;
                }
                // Removed before the animation, so a back press during the slide already sees the
                // shorter stack.
                pageStack.remove(pageStack.size() - 1);
                final ViewProvider back = pageStack.get(pageStack.size() - 1);
                animateOut(oldPage, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The page below is recreated with no old page, so its view is added
                        // without a slide-in; only then is the popped panel released.
                        replacePanel(back, null);
                        releasePanel(oldPage);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                return true;
            } else if (pageStack.size() == 1) {
                ViewProvider oldPage = pageStack.get(pageStack.size() - 1);
                pageStack.remove(pageStack.size() - 1);
                animateOut(oldPage, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        releasePanel(oldPage);
                        showContent();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                return true;
            }
        }
        // Reached only when the stack is empty, which lets onBackPressed leave the activity.
        return false;
    }

    private void pushPanel(ViewProvider page, ViewProvider oldPage) {
        // Pushes only when oldPage is the current top, so a repeated candidate tap after the
        // select page opened is ignored; the stack must not be empty here, or get throws.
        if (pageStack.get(pageStack.size() - 1) == oldPage) {
            pageStack.add(page);
            replacePanel(page, oldPage);
        }
    }

    /**
     * Opens the first panel: it is pushed even if it yields no view, but it slides in and the tabs
     * are hidden only when a view exists.
     */
    private void showPanel(ViewProvider page) {
        if (page != null) {
            pageStack.add(page);
            View view = page.createView(rootLayout);
            if (view != null) {
                addContentView(view);
                animateIn(view, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // The tabs are hidden at once, while the panel is still sliding in over them.
                hideContent();
            }
        }
    }

    private void replacePanel(ViewProvider page, ViewProvider oldPage) {
        // Adds the page's fresh view; with an oldPage the view slides in and oldPage is released
        // when the slide ends, while with null, as from popPage, it simply appears.
        View view = page.createView(rootLayout);
        if (view != null) {
            addContentView(view);
            if (oldPage != null) {
                animateIn(view, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        releasePanel(oldPage);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }

    private void animateIn(View view, Animator.AnimatorListener listener) {
        if (view == null || rootLayout == null) {
            return;
        }

        // setX puts the view's left edge at the root's width, just off the right side; animating
        // translationX to 0 brings it back to its laid-out place.
        view.setX(rootLayout.getWidth());
        view.animate().translationX(0);
        // Each animate() call returns the view's single animator, so this duration and listener
        // apply to the translation set just above.
        view.animate().setDuration(300);
        view.animate().setListener(listener);
    }

    private void animateOut(ViewProvider page, Animator.AnimatorListener listener) {
        // If page, its view or rootLayout is null, nothing animates and the listener is never
        // called.
        if (page != null) {
            View target = page.getView();
            if (target != null) {
                // Raised to the front so it is drawn over the other panel views while it slides
                // out.
                target.bringToFront();
                if (rootLayout != null) {
                    // Slides the view right by the root's width over 300 ms, moving it fully off
                    // screen.
                    target.animate().translationX(rootLayout.getWidth());
                    target.animate().setDuration(300);
                    target.animate().setListener(listener);
                }
            }
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish to reach the caller, and the transition must
        // be overridden after it to apply to this exit; its direction follows the layout
        // direction.
        if (resultOk) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();

        boolean rtl = ViewUtils.isRtl(this);
        if (rtl) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Background tasks may still finish after this point; updateTeamList checks isDestroyed
        // before it touches the fields cleared below.
        if (teamPresenter != null) {
            teamPresenter.setSelectManager(null);
            teamPresenter = null;
        }
        selectManager = null;
        if (mainBinding != null) {
            mainBinding.d();
            mainBinding = null;
        }
        if (normalBinding != null) {
            // The list's adapter is cleared before the binding reference is dropped.
            normalBinding.teamList.setAdapter(null);
            teamAdapter = null;
            normalBinding.d();
            normalBinding = null;
            normalView = null;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // A handled pop also rereads the local team record and refreshes the list; only an empty
        // stack leaves the activity.
        boolean popResult = popPage();
        if (popResult) {
            loadLocalTeams();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void hideLoading() {
        // The rotation from showLoading is cleared before hiding, so the spinner stops animating.
        normalBinding.loadingView.clearAnimation();
        normalBinding.loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        normalBinding.loadingView.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Fill-after keeps the view at the angle where the animation ends.
        rotate.setFillAfter(true);
        normalBinding.loadingView.startAnimation(rotate);
    }

    /**
     * Posts to the UI thread and reads the shared teams field when the post runs, not when it was
     * made, so a newer list written by the background task may already show.
     */
    private void updateTeamList() {
        runOnUiThread(() -> {
            // Skipped once the activity is finishing or destroyed, because onDestroy nulls
            // teamAdapter and normalBinding.
            if (!isFinishing() && !isDestroyed()) {
                teamAdapter.setTeams(teams);
                normalBinding.teamList.setAdapter(teamAdapter);
                // A list, even an empty one, is an answer; no record yet means one is awaited.
                if (teams != null) {
                    hideLoading();
                }
                // The content area is only ever made visible here and never hidden again, so an
                // empty result leaves it as the layout set it.
                if (teams != null && teams.size() > 0) {
                    normalBinding.teamContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadLocalTeams() {
        Log.d(TAG, "getMonsterTeamFromLocal");
        // Captured in a local so the background task keeps its manager even if onDestroy nulls the
        // field meanwhile.
        final MonsterTeamSelectManager manager = selectManager;
        BackgroundExecutor.instance.executor.execute(() -> {
            teams = manager.readTeamRecord();
            updateTeamList();
        });
    }

    /**
     * Shows the spinner, then on one background thread shows the local record first and asks the
     * network for fresh teams, blocking that thread until the answer returns.
     */
    private void fetchTeams() {
        showLoading();
        final MonsterTeamSelectManager manager = selectManager;
        BackgroundExecutor.instance.executor.execute(() -> {
            teams = manager.readTeamRecord();
            updateTeamList();

            String uid = UserInfo.instance.getUserId();
            TaskResult result = new GetMonsterTeamTask(uid, locale, version)
                    .fetchMonsterTeam();
            // A null result counts as a network failure: the dialog appears only when the local
            // read gave no teams, otherwise the cached list stays on screen.
            if (result == null) {
                if (teams == null || teams.size() == 0) {
                    runOnUiThread(() -> {
                        MonsterErrorDialog monsterErrorDialog = new MonsterErrorDialog(
                                MonsterTeamActivity.this, MonsterErrorDialog.TYPE_NETWORK);
                        // The dialog is built first but shown, together with hiding the spinner,
                        // only while the activity is still alive.
                        if (!isFinishing() && !isDestroyed()) {
                            monsterErrorDialog.show();
                            hideLoading();
                        }
                    });
                }
            } else {
                GetMonsterTeamTask.MonsterTeamResponse response =
                        (GetMonsterTeamTask.MonsterTeamResponse) result.data;
                // A null response changes nothing, so if no local list was found the spinner keeps
                // turning.
                if (response != null) {
                    if (response.status) {
                        Log.d(TAG, "getMonsterTeam teams = " + response.teams.toString());
                        teams = response.teams;
                        // Saved before the refresh, so a later loadLocalTeams reads this same
                        // list.
                        manager.writeTeamRecord(teams);
                        Log.d(TAG, "monsterTeam = " + teams.toString());
                        updateTeamList();
                    } else {
                        // A false status is a backend error and follows the same rule: a dialog
                        // only when no teams are shown.
                        if (teams == null || teams.size() == 0) {
                            runOnUiThread(() -> {
                                MonsterErrorDialog monsterErrorDialog = new MonsterErrorDialog(
                                        MonsterTeamActivity.this,
                                        MonsterErrorDialog.TYPE_BACKEND);
                                if (!isFinishing() && !isDestroyed()) {
                                    monsterErrorDialog.show();
                                    hideLoading();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTeamClick(View view, MonsterTeamActor monsterTeam) {
        // Selects the team, resets the monster list and opens the team page as the first panel.
        selectManager.setSelectTeam(monsterTeam);
        selectManager.resetMonsterList();
        teamPresenter.setSelectManager(selectManager);
        showPanel(teamPresenter);
    }

    @Override
    public void onCandidateClick(View view, MonsterCandidateActor candidate) {
        // Opens the select page only if the candidate's count is above zero and the team still has
        // room: with 3 members and 2 picks it opens, with 3 picks it does not.
        if (candidate.getCount() > 0 && selectManager.getSelectMonsterList().size() <
                selectManager.getSelectTeam().getMemberNumber()) {
            selectPage.setCandidate(candidate);
            pushPanel(selectPage, teamPresenter);
        }
    }

    @Override
    public void onItemClick(View view, MonsterActor monster) {
        // Adds the picked monster, then pops the select page, which rebuilds the team page beneath
        // it.
        selectManager.addSelectMonster(monster);
        popPage();
    }
}
