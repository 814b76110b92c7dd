/*
 * Builds a detail panel for one ChannelInfo entry. setMonster must be called before createView,
 * which inflates the layout once and fills the name, the description, a horizontal color list and
 * a flexbox attribute list. bindEntry then fills the image and three counts for one ColorItem and
 * marks it checked. release detaches and clears everything so the next createView inflates afresh.
 * The detailView field doubles as the created flag: createView returns null while it is set, and
 * bindEntry does nothing while it is null.
 */
package com.jalvetra.infohub.app.pages;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.adapter.ColorAdapter;
import com.jalvetra.infohub.app.adapter.MonsterAttributeAdapter;
import com.jalvetra.infohub.app.comment.ChannelInfo;
import com.jalvetra.infohub.app.comment.ColorItem;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.ui.ViewProvider;

import java.util.Locale;

public class DictDetailPage implements ViewProvider {
    private MainActivity activity;
    private View detailView;

    private RecyclerView colorList;
    private RecyclerView attributeList;
    private ColorAdapter colorAdapter;
    private ChannelInfo monster;

    public DictDetailPage(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before createView, which reads the entry without a null check; release clears it
     * again.
     */
    public void setMonster(ChannelInfo monster) {
        this.monster = monster;
    }

    @Override
    public View createView(ViewGroup dashboardPanel) {
        if (detailView != null) {
            return null;
        } else {
            detailView = activity.getLayoutInflater().inflate(R.layout.dict_detail_page, dashboardPanel, false);

            detailView.findViewById(R.id.dict_detail_back).setOnClickListener(v ->
                    activity.backToPreviousPanel());

            TextView detailName = (TextView) detailView.findViewById(R.id.dict_detail_name);
            // Locale.US keeps ASCII digits. An id of 7 named X gives "No.07 X", while ids of 100
            // or more print all their digits.
            detailName.setText(String.format(Locale.US, "No.%02d %s",
                    monster.getChannelId(),
                    monster.getChannelName()));

            colorList = (RecyclerView) detailView.findViewById(R.id.detail_color_list);
            LinearLayoutManager lm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            colorList.setLayoutManager(lm);
            colorList.setHasFixedSize(true);
            // The adapter is kept in a field so release can call its release method.
            colorAdapter = new ColorAdapter(monster.getColorKeys(), monster.getItemCache(), this);
            colorList.setAdapter(colorAdapter);

            TextView monsterNameText = (TextView) detailView.findViewById(R.id.monster_name);
            monsterNameText.setText(monster.getChannelName());
            TextView monsterDes = (TextView) detailView.findViewById(R.id.monster_description);
            String des = monster.getDescription();
            // With no description, the text view keeps whatever text the layout defines.
            if (des != null) {
                monsterDes.setText(des);
            }

            attributeList = (RecyclerView) detailView.findViewById(R.id.monster_attribute_recyclerView);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
            flexboxLayoutManager.d(1);
            flexboxLayoutManager.f(0);
            flexboxLayoutManager.e(2);
            attributeList.setLayoutManager(flexboxLayoutManager);
            MonsterAttributeAdapter attributeAdapter = new MonsterAttributeAdapter(monster.getAttributes());
            attributeList.setAdapter(attributeAdapter);

            return detailView;
        }
    }

    /**
     * Zero shows as #ececec and any other value, negatives included, as #ff5a5a, so zero counts
     * look different from nonzero ones.
     */
    private void setCountText(int count, TextView textView) {
        textView.setText(String.valueOf(count));
        if (count == 0) {
            textView.setTextColor(Color.parseColor("#ececec"));
        } else {
            textView.setTextColor(Color.parseColor("#ff5a5a"));
        }
    }

    /**
     * Looks up the image and count views on every call rather than caching them. The repository
     * write pairs the page's channel id with the entry's color id, so monster must still be set.
     */
    public void bindEntry(ColorItem monsterEntry) {
        if (detailView == null) {
            return;
        }
        SimpleDraweeView monsterImage = (SimpleDraweeView) detailView.findViewById(R.id.monster_info_image);
        monsterImage.setImageURI(monsterEntry.getImageUrl());
        TextView hatchText = (TextView) detailView.findViewById(R.id.dict_hatch_count);
        setCountText(monsterEntry.getHatchCount(), hatchText);
        TextView attackText = (TextView) detailView.findViewById(R.id.dict_attack_count);
        setCountText(monsterEntry.getAttackCount(), attackText);
        TextView releaseText = (TextView) detailView.findViewById(R.id.dict_release_count);
        setCountText(monsterEntry.getReleaseCount(), releaseText);
        // Mark the entry as checked the first time it is shown
        if (monsterEntry.getCheckedFlag() == 0) {
            // Updating the entry in memory first keeps later binds of the same object from writing
            // to the repository again.
            monsterEntry.markChecked();
            DictMonsterRepository.getInstance().setChecked(monster.getChannelId(), monsterEntry.getColorId());
        }
    }

    @Override
    public void release() {
        // The cast assumes the view was added to a parent. Adapters are detached from their lists
        // before colorAdapter.release runs, and clearing detailView lets createView inflate again.
        if (detailView != null) {
            ((ViewGroup) detailView.getParent()).removeView(detailView);
            if (monster != null) {
                monster = null;
            }
            if (colorList != null) {
                colorList.setAdapter(null);
                colorList = null;
            }
            if (colorAdapter != null) {
                colorAdapter.release();
                colorAdapter = null;
            }
            if (attributeList != null) {
                attributeList.setAdapter(null);
                attributeList = null;
            }
            detailView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports not ready, whatever the view state.
        return false;
    }

    @Override
    public View getView() {
        return detailView;
    }
}
