/*
 * Holds one mission rule type with its progress and target, capping stored progress at the target.
 */
package com.jalvetra.infohub.app.task;

public class RuleObject {
    private MissionManager.MissionRuleType mMissionRuleType;
    private int mProgress;
    private int mReachValue;

    public RuleObject() {
        mProgress = 0;
        mMissionRuleType = null;
    }

    public void setMissionRuleType(MissionManager.MissionRuleType missionRuleType) {
        mMissionRuleType = missionRuleType;
    }

    public MissionManager.MissionRuleType getMissionRuleType() {
        return mMissionRuleType;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Caps against the current mReachValue, so set the target first: with target 5, 8 stores 5 and
     * 3 stores 3; before any target (0), any non-negative progress stores 0.
     */
    public void setProgress(int progress) {

        if (progress >= mReachValue) {
            mProgress = mReachValue;
        } else {
            mProgress = progress;
        }
    }

    public int getReachValue() {
        return mReachValue;
    }

    public void setReachValue(int reachValue) {
        this.mReachValue = reachValue;
    }
}
