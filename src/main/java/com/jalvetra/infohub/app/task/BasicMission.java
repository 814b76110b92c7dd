/*
 * Builds a mission from a MissionActor record. It copies the scalar fields and resolves task_name
 * and currency into enum types with fallbacks. It also turns the actor's client_object and
 * progress maps into JSON objects that feed the supplied BasicCondition. Rule progress is read and
 * written through the condition, while the reward and finish flags stay as the actor gave them.
 * equals treats two missions as the same either by id or when both are daily-login types.
 */
package com.jalvetra.infohub.app.task;

import android.text.TextUtils;
import android.util.Log;

import com.jalvetra.infohub.app.actor.MissionActor;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicMission {
    private static final String TAG = "BasicMission";
    private MissionManager.MissionType mMissionType;
    private MissionManager.RewardType mRewardType;

    protected BasicCondition mCondition;

    protected JSONObject mClientObject = new JSONObject();
    protected JSONObject mProgressObject = new JSONObject();
    private boolean mIsRewardAvailable;
    private int mStartTime;
    private int mEndTime;
    private int mMinVersionCode;
    private String mDescription;
    private int mReward;
    private String mId;
    private boolean mIsFinish;
    private int mBasicReward;

    /**
     * setCondition must run first because setMissionActor hands the actor's rules to mCondition;
     * the mission type set here is resolved again at the end of setMissionActor.
     */
    public BasicMission(MissionActor missionActor, BasicCondition condition) {
        setCondition(condition);
        setMissionType(missionActor.task_name);
        setRewardType(missionActor.currency);
        setMissionActor(missionActor);
    }

    /**
     * Both maps are merged into the existing JSON objects, and the condition appends rules rather
     * than replacing them, so calling this a second time adds duplicate rules.
     */
    protected void setMissionActor(MissionActor missionActor) {
        // set mission basic info
        mStartTime = missionActor.start_ts;
        mEndTime = missionActor.end_ts;
        mMinVersionCode = missionActor.min_version;
        mDescription = missionActor.description;
        mReward = missionActor.reward;
        mId = missionActor.task_id;
        mBasicReward = missionActor.basic_reward;
        mIsRewardAvailable = missionActor.reward_available;
        mIsFinish = missionActor.finish;
        // A JSONException from put skips the rest of the copying and the setRuleObjectList call,
        // leaving the condition without new rules, but the reward handling below still runs.
        try {
            if(missionActor.progress != null) {
                for(String key : missionActor.progress.keySet()) {
                    mProgressObject.put(key, missionActor.progress.get(key));
                }
            }
            if(missionActor.client_object != null) {
                for(String key : missionActor.client_object.keySet()) {
                    mClientObject.put(key, missionActor.client_object.get(key));
                }
            }
            mCondition.setRuleObjectList(mClientObject, mProgressObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the actor marks the reward available, every rule is forced to its reach value, so
        // the condition reads as reached whatever the progress map said.
        if(missionActor.reward_available) {
            mCondition.setComplete();
        }
        setMissionType(missionActor.task_name);

    }

    public int getBasicReward() {
        return mBasicReward;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getId() {
        return mId;
    }

    private void setCondition(BasicCondition condition) {
        mCondition = condition;
    }

    /**
     * An empty, null or unmatched name leaves the previous type in place, and if there is none yet
     * the type falls back to unknown, so after construction mMissionType is never null.
     */
    private void setMissionType(String missionTypeName) {
        if(!TextUtils.isEmpty(missionTypeName)) {
            try {
                mMissionType = MissionManager.MissionType.valueOf(missionTypeName);
            } catch (Exception ex) {
                Log.d(TAG, "missionType Exception " + ex.getMessage());
            }
        }
        if(mMissionType == null) {
            mMissionType = MissionManager.MissionType.unknown;
        }
    }

    public MissionManager.RewardType getRewardType() {
        return mRewardType;
    }

    /**
     * Falls back to point when currency is empty or names no RewardType constant.
     */
    private void setRewardType(String rewardTypeName) {
        if(!TextUtils.isEmpty(rewardTypeName)) {
            try {
                mRewardType = MissionManager.RewardType.valueOf(rewardTypeName);
            } catch (Exception ex) {
                Log.d(TAG, " setRewardType Exception " + ex.getMessage());
            }
        }
        if(mRewardType == null) {
            mRewardType = MissionManager.RewardType.point;
        }
    }

    public MissionManager.MissionType getMissionType() {
        return mMissionType;
    }

    public int getConditionProgress(MissionManager.MissionRuleType missionRuleType) {
        return mCondition.getRuleProgress(missionRuleType);
    }

    public int getConditionReachValue(MissionManager.MissionRuleType missionRuleType) {
        return mCondition.getRuleReachValue(missionRuleType);
    }

    protected void setConditionProgress(MissionManager.MissionRuleType missionRuleType, int progress) {
        mCondition.setRuleProgress(missionRuleType, progress);
    }

    public boolean isRewardAvailable() {
        return mIsRewardAvailable;
    }

    public boolean isMissionFinish() {
        return mIsFinish;
    }

    public int getMissionEndTime() {
        return mEndTime;
    }

    public int getMissionStartTime() {
        return mStartTime;
    }

    public int getReward() {
        return mReward;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BasicMission) {
            BasicMission compareMission = (BasicMission) o;
            // null-safe id comparison
            String compareId = compareMission.getId();
            boolean isSameId = mId == compareId || (mId != null && compareId != null && mId.equals(compareId));

            // Any two missions whose type names contain daily_login_ are equal whatever their ids,
            // so lookups through equals such as contains or indexOf treat them as one mission.
            boolean isDailyLoginMission = (mMissionType.toString().contains("daily_login_") &&
                    compareMission.getMissionType().toString().contains("daily_login_")) ? true : false;
            return isSameId || isDailyLoginMission;
        }

        return false;
    }

}
