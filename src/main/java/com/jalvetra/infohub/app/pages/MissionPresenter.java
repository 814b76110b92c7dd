/*
 * Drives a three-tab mission screen: daily, first-time and basic mission lists in a ViewPager
 * under a MagicIndicator tab strip, plus a countdown to the daily reset. createView inflates
 * everything, fills the lists from the MissionManager and asks it to check the daily missions. The
 * manager reports back through onMissionLoadFinish, which refills the lists, recomputes the unread
 * badges and redraws the tabs. Badge state lives in two flags that list setup and the load
 * callback write and the tab views read; a claimable mission also sets a shared badge through
 * MissionManager on a background thread. setMissionManager must be called before createView,
 * because the mission adapters are only created when a manager is present.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.adapter.MissionAdapter;
import com.jalvetra.infohub.app.adapter.MissionBasicRuleAdapter;
import com.jalvetra.infohub.app.adapter.MissionViewPagerAdapter;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.task.BasicMission;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class MissionPresenter implements MissionAdapter.OnMissionClickListener,MissionManager.OnMissionLoadListener,ViewProvider {

    private MagicIndicator magicIndicator;
    private Activity activity;
    /**
     * basePage, dailyPage and firstPage are the pager's three child pages, inflated separately
     * from the main view.
     */
    private View view,basePage,dailyPage,firstPage;
    private ViewPager viewPager;
    private RecyclerView dailyRecyclerView,basicRecyclerView,firstRecyclerView;
    private MissionAdapter dailyAdapter,firstAdapter;
    private MissionBasicRuleAdapter basicAdapter;
    private LinearLayoutManager dailyLayoutManager,basicLayoutManager,firstLayoutManager;
    private MissionManager missionManager;
    private MissionViewPagerAdapter pagerAdapter;
    private TextView resetTimeText;
    private CountDownTimer resetTimer;
    private CommonNavigatorAdapter indicatorAdapter;
    private CommonNavigator navigator;
    /**
     * Each flag is true when its list holds a mission whose reward is available and that is not
     * yet finished; the tab title views read them to decide on a badge.
     */
    private boolean isDailyShowBadge=false,isFirstShowBadge=false;
    private int versionCode;

    public MissionPresenter(Activity activity, int versionCode){
        this.activity=activity;
        this.versionCode=versionCode;
    }

    public void setMissionManager(MissionManager missionManager){
        this.missionManager=missionManager;
        // Registers this presenter so that load results reach onMissionLoadFinish.
        this.missionManager.setOnMissionLoadListener(this);
    }
    @Override
    public View createView(ViewGroup container){
        if(view != null){
            return null;
        }else{
            initViews(container);
            // Runs after initViews so the adapters already exist when the manager's load callback
            // arrives.
            checkDailyMissions();
            Log.d("MissionPresenter","offerView init ");
            return view;
        }

    }

    private void checkDailyMissions() {
        if(missionManager!=null){
            missionManager.checkDailyMissionLoad();
        }
    }

    private void initViews(ViewGroup container) {
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.infohub_mission_page, container, false);
        view.findViewById(R.id.infohub_mission_view_back_button).setOnClickListener(v->{
            ((MainActivity)activity).backToPreviousPanel();
        });
        magicIndicator=view.findViewById(R.id.infohub_mission_page_magic_indicator);

        viewPager=view.findViewById(R.id.infohub_mission_viewpager);

        // Inflated with a null parent because the pager adapter, not a layout root, places these
        // pages.
        dailyPage=inflater.inflate(R.layout.infohub_mission_daily_page, null, false);
        basePage=inflater.inflate(R.layout.infohub_mission_base_page, null, false);
        firstPage=inflater.inflate(R.layout.infohub_mission_first_page, null, false);

        initDailyList(dailyPage);
        initBasicList(basePage);
        initFirstList(firstPage);

        // Checked after all three lists are filled, since initDailyList and initFirstList set the
        // flags. Only true is pushed here; a false is left to onMissionLoadFinish.
        if(isFirstShowBadge|| isDailyShowBadge){
            setMissionBadge(true);
        }

        pagerAdapter=new MissionViewPagerAdapter(basePage,dailyPage,firstPage);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is created after the flags are set, so its first title views already show
        // the right badges.
        initIndicator();

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    private void initIndicator(){
        navigator =new CommonNavigator(activity);
        indicatorAdapter=new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at three tabs, matching the three pages given to the pager adapter.
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                Log.d("MissionPresenter","Indicator getTitleView");

                BadgePagerTitleView badgePagerTitleView=new BadgePagerTitleView(context);
                SimplePagerTitleView inner=new ColorTransitionPagerTitleView(context);
                inner.setNormalColor(Color.rgb(208,208,208));
                inner.setSelectedColor(Color.rgb(74,74,74));

                // Titles are indexed 0 daily, 1 first-time, 2 basic, and the list is rebuilt on
                // every call.
                List<String> dataList=new ArrayList<>();
                dataList.add(activity.getResources().getString(R.string.infohub_mission_daily_title));
                dataList.add(activity.getResources().getString(R.string.infohub_mission_first_title));
                dataList.add(activity.getResources().getString(R.string.infohub_mission_basic_title));

                inner.setText(dataList.get(index));
                inner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                inner.setOnClickListener(v->{
                    // Tapping a title scrolls the pager to the same index with animation.
                    viewPager.setCurrentItem(index, true);
                });

                Log.d("MissionPresenter","mIsDailyShowBadge = "+ isDailyShowBadge+" mIsFirstShowBadge = "+isFirstShowBadge);
                // Only indexes 0 and 1 have cases, so the basic tab at index 2 never gets a badge
                // view. Setting null removes a badge an earlier redraw may have shown.
                switch (index){
                    case 0:
                        if(isDailyShowBadge){
                            ImageView badgeImageView=new ImageView(context);
                            badgeImageView.setImageResource(R.drawable.ic_unread);
                            badgePagerTitleView.setBadgeView(badgeImageView);
                        }else{
                            badgePagerTitleView.setBadgeView(null);
                        }

                        break;
                    case 1:
                        if(isFirstShowBadge){
                            ImageView badgeImageView=new ImageView(context);
                            badgeImageView.setImageResource(R.drawable.ic_unread);
                            badgePagerTitleView.setBadgeView(badgeImageView);
                        }else{
                            badgePagerTitleView.setBadgeView(null);
                        }
                        break;
                }

                // don't cancel badge when tab selected

                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                // Together with the x rule above, offsets the badge by -6dp from the title text's
                // right edge and by -16dp from its top.
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 16)));
                badgePagerTitleView.setInnerPagerTitleView(inner);
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator=new LinePagerIndicator(context);
                indicator.setLineHeight(ViewUtils.dpToPx(context,2f));
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                // Draws a 2dp red line under the selected tab.
                indicator.setColors(Color.rgb(255,90,90));
                return indicator;
            }

        };

        navigator.setAdapter(indicatorAdapter);
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);
}

/**
 * Returns true as soon as one mission has an available reward and is not finished; an empty list
 * gives false. Callers check the list for null and emptiness first.
 */
private boolean hasClaimableMission(ArrayList<BasicMission> missionList){
        for(BasicMission mission:missionList){
            if(mission.isRewardAvailable()&&!mission.isMissionFinish()){
                return true;
            }
        }
        return false;
}

private void setMissionBadge(boolean hasClaimable) {
        // Runs MissionManager.setMissionBadgeVisibility on the shared background executor, so this
        // method returns before the badge is written.
        BackgroundExecutor.instance.executor.execute(()->{MissionManager.setMissionBadgeVisibility(activity,hasClaimable);});
}


    private void initDailyList(View view){
        dailyRecyclerView=view.findViewById(R.id.infohub_mission_list_recyclerview);
        resetTimeText=view.findViewById(R.id.infohub_mission_reset_time);
        dailyLayoutManager=new LinearLayoutManager(activity);
        dailyRecyclerView.setLayoutManager(dailyLayoutManager);
        dailyRecyclerView.setNestedScrollingEnabled(false);
        // Without a manager the daily list keeps its layout manager but gets no adapter, and its
        // badge flag stays false; the countdown still starts.
        if(missionManager!=null){
            dailyAdapter=new MissionAdapter(activity);
            dailyAdapter.setListener(this);
            dailyRecyclerView.setAdapter(dailyAdapter);
            // A null or empty list leaves the adapter unfilled and the flag unchanged.
            if(missionManager.getDailyMissionList()!=null&&missionManager.getDailyMissionList().size()>0){
                dailyAdapter.setMissions(missionManager.getDailyMissionList());
                isDailyShowBadge=hasClaimableMission(missionManager.getDailyMissionList());
            }
            Log.d("MissionPresenter","new mMissionAdapter");
        }
        // Started on every createView; release cancels it.
        startResetCountdown();
    }

    private void initBasicList(View view){
        basicRecyclerView=view.findViewById(R.id.infohub_basic_mission_list_recyclerview);
        basicRecyclerView.setNestedScrollingEnabled(false);
        // Unlike the daily list, this list gets its layout manager only when a manager exists.
        if(missionManager!=null){
            basicLayoutManager=new LinearLayoutManager(activity);
            basicRecyclerView.setLayoutManager(basicLayoutManager);
            // versionCode from the constructor is passed only to the basic rule adapter.
            basicAdapter=new MissionBasicRuleAdapter(activity,versionCode);
            basicRecyclerView.setAdapter(basicAdapter);
            if(missionManager.getBasicMissionList()!=null&&missionManager.getBasicMissionList().size()>0){
                basicAdapter.setMissions(missionManager.getBasicMissionList());
            }
            Log.d("MissionPresenter","new mFirstMissionAdapter");
        }
    }

    private void initFirstList(View view){
        firstRecyclerView=view.findViewById(R.id.infohub_mission_first_list_recyclerview);
        if(missionManager!=null){
            firstAdapter=new MissionAdapter(activity);
            firstAdapter.setListener(this);
            firstLayoutManager=new LinearLayoutManager(activity);
            firstRecyclerView.setLayoutManager(firstLayoutManager);
            firstRecyclerView.setAdapter(firstAdapter);
            if(missionManager.getFirstMissionList()!=null&&missionManager.getFirstMissionList().size()>0){
                firstAdapter.setMissions(missionManager.getFirstMissionList());
                isFirstShowBadge=hasClaimableMission(missionManager.getFirstMissionList());
            }
        }
    }

    // shows and counts down the time left until the daily missions reset at midnight UTC
    private void startResetCountdown() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Formatting the current UTC time and parsing it back keeps only the time of day. Both
            // values therefore fall on the same reference day, and diff is the milliseconds left
            // until midnight UTC.
            String now = format.format(new Date());
            Date twentyFourTime= format.parse("24:00:00 AM");

            Date currentTime = format.parse(now);
            long diff=twentyFourTime.getTime()-currentTime.getTime();
            // Hours are truncated and minutes are rounded up by one. With 1h 29m 45s left, diff is
            // 5,385,000 ms, hours is 1 and minutes is 29 + 1 = 30.
            int hours=(int) (diff/(3600*1000));
            int minutesRemaining=(int) (diff / (1000*60)%60)+1;
            // Rounding up can reach 60: 0h 59m 30s left gives 59 + 1, which is carried into the
            // hours as 1 and 0.
            if(minutesRemaining==60){
                hours++;
                minutesRemaining=0;
            }
            String hoursStr=String.valueOf(hours);
            String minutesRemainingStr=String.valueOf(minutesRemaining);
            // Minutes below 10 get a leading zero, so 5 shows as 05; hours are not padded.
            if(minutesRemaining<10){
                minutesRemainingStr="0"+String.valueOf(minutesRemaining);
            }
            // The resource string is a format taking two string arguments, hours then minutes.
            String displayStr=String.format(activity.getText(R.string.infohub_mission_reset_title).toString(), hoursStr, minutesRemainingStr);
            Log.d("MissionPresenter","diff = "+displayStr);
            resetTimeText.setText(displayStr);

            // Ticks once a minute over the same diff, so the label counts down toward the reset.
            resetTimer=new CountDownTimer(diff,60*1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int hours=(int) (millisUntilFinished/(3600*1000));
                    // Here minutes are truncated without the +1: with 90,000 ms left the label
                    // shows 0 hours and 01.
                    int minutesRemaining=(int) (millisUntilFinished / (1000*60)%60);
                    String hoursStr=String.valueOf(hours);
                    String minutesRemainingStr=String.valueOf(minutesRemaining);
                    if(minutesRemaining<10){
                        minutesRemainingStr="0"+String.valueOf(minutesRemaining);
                    }
                    String displayStr=String.format(activity.getText(R.string.infohub_mission_reset_title).toString(), hoursStr, minutesRemainingStr);
                    Log.d("MissionPresenter","diff = "+displayStr);
                    resetTimeText.setText(displayStr);
                }

                @Override
                public void onFinish() {

                }

            }.start();

        } catch (ParseException e) {
            // A parse failure only logs: the label keeps its layout text and no timer starts.
            e.printStackTrace();
            Log.d("MissionPresenter","e "+e.getMessage());
        }
    }

    @Override
    public void release(){
        // Everything except the timer is torn down only if a view exists. Listeners are cleared
        // before the adapters are dropped, so the adapters no longer call back into this
        // presenter.
        if(view!=null){
            if(dailyAdapter!=null){
                dailyAdapter.setListener(null);
            }
            dailyAdapter=null;
            if(dailyRecyclerView!=null){
                dailyRecyclerView.setAdapter(null);
                dailyRecyclerView.setLayoutManager(null);
            }
            if(basicRecyclerView!=null){
                basicRecyclerView.setAdapter(null);
                basicRecyclerView.setLayoutManager(null);
            }
            basicAdapter=null;
            dailyLayoutManager=null;
            basicLayoutManager=null;
            dailyRecyclerView=null;
            basicRecyclerView=null;
            // Reset so the next createView recomputes the badges from the lists.
            isDailyShowBadge=false;
            isFirstShowBadge=false;

            if(firstRecyclerView!=null){
                firstRecyclerView.setAdapter(null);
                firstRecyclerView.setLayoutManager(null);
            }
            if(firstAdapter!=null){
                firstAdapter.setListener(null);
            }
            firstAdapter=null;
            firstLayoutManager=null;
            firstRecyclerView=null;
            if(viewPager!=null){
                viewPager.setAdapter(null);
            }
            pagerAdapter=null;
            viewPager=null;

            ((ViewGroup)view.getParent()).removeView(view);
            view=null;
            Log.d("MissionPresenter","cleanView");
        }
        // Cancelled outside the view check; this stops the per-minute updates to the reset label.
        if(resetTimer!=null){
            resetTimer.cancel();
            resetTimer=null;
        }

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onMissionLoadFinish(){
        Log.d("MissionPresenter","onMissionLoadFinish ");
        // Each list is refilled only while its adapter exists, that is, between a createView made
        // with a manager and release. A null or empty result leaves the adapter and its badge flag
        // as they were.
        if(dailyAdapter!=null){
            if(missionManager.getDailyMissionList()!=null&&missionManager.getDailyMissionList().size()>0){
                dailyAdapter.setMissions(missionManager.getDailyMissionList());
                isDailyShowBadge=hasClaimableMission(missionManager.getDailyMissionList());
            }
        }

        if(firstAdapter!=null){
            if(missionManager.getFirstMissionList()!=null&&missionManager.getFirstMissionList().size()>0){
                firstAdapter.setMissions(missionManager.getFirstMissionList());
                isFirstShowBadge=hasClaimableMission(missionManager.getFirstMissionList());
            }
        }

        if(basicAdapter!=null){
            if(missionManager.getBasicMissionList()!=null&&missionManager.getBasicMissionList().size()>0){
                basicAdapter.setMissions(missionManager.getBasicMissionList());
            }
        }

        if(navigator!=null){
            // Rebuilds the tab titles so getTitleView reads the flags just updated.
            navigator.notifyDataSetChanged();
        }

        // The shared badge is set true or false only when both mission adapters exist; otherwise
        // it is left untouched.
        if(dailyAdapter!=null&&firstAdapter!=null){
            if(isDailyShowBadge||isFirstShowBadge){
                setMissionBadge(true);
            }else{
                setMissionBadge(false);
            }
        }

    }
    @Override
    public void onMissionClick(BasicMission mission){

        MissionManager.MissionType missionType= mission.getMissionType();

        // Only a mission whose reward is not available reacts to a click, and only the
        // first_apprentice type does anything, opening a MainActivity section; other types are
        // ignored.
        if(mission!=null&&!mission.isRewardAvailable()){
            switch (missionType){
                case first_apprentice:
                    ((MainActivity)activity).openSection(24);
                    break;
            }
        }

    }

}
