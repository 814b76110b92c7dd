/*
 * Holds the numeric rules that make up one mission condition and tracks how far each rule has
 * progressed. setRuleObjectList builds the rules from a server object that maps rule names to
 * target values. It then fills their progress from a second object keyed by the same names. The
 * getters and setters look rules up by MissionRuleType. checkReached compares every rule's
 * progress with its target, and setComplete forces every rule to its target so the condition reads
 * as reached.
 */
package com.jalvetra.infohub.app.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicCondition {
    protected ArrayList<RuleObject> mRuleObjectList = new ArrayList<RuleObject>();
    public final String TAG = "BasicCondition";
    /**
     * True only when every rule's progress equals its reach value exactly; with no rules the loop
     * never runs and the result is true, while a progress of 6 against a reach of 5 gives false.
     */
    public boolean checkReached() {
        boolean reached = false;
        if(mRuleObjectList != null) {
            reached = true;
            for (RuleObject ruleObject : mRuleObjectList) {
                Log.d("BasicCondition", "ruleObject = " + ruleObject.getMissionRuleType().toString()
                        + " progress = " + ruleObject.getProgress() + " reach = " + ruleObject.getReachValue());
                reached = reached && ruleObject.getProgress() == ruleObject.getReachValue();
            }
        }
        return reached;
    }

    /**
     * Copies each rule's reach value into its progress, after which checkReached returns true.
     */
    public void setComplete() {
        if(mRuleObjectList != null) {
            for (RuleObject ruleObject : mRuleObjectList) {
                ruleObject.setProgress(ruleObject.getReachValue());
            }
        }
    }

    /**
     * Only the first rule of the given type is updated; any later rule of the same type keeps its
     * old progress.
     */
    public void setRuleProgress(MissionManager.MissionRuleType missionRuleType, int progress) {
        if(mRuleObjectList != null) {
            for (RuleObject ruleObject : mRuleObjectList) {
                if (missionRuleType == ruleObject.getMissionRuleType()) {
                    ruleObject.setProgress(progress);
                    return;
                }
            }
        }
    }

    /**
     * Returns the first matching rule's progress, or 0 when no rule has that type, which a caller
     * cannot tell apart from a real progress of 0.
     */
    public int getRuleProgress(MissionManager.MissionRuleType missionRuleType) {
        if(mRuleObjectList != null) {
            for (RuleObject ruleObject : mRuleObjectList) {
                if (missionRuleType == ruleObject.getMissionRuleType()) {
                    return ruleObject.getProgress();
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same first-match lookup as getRuleProgress and returns 0 when no rule has the type.
     */
    public int getRuleReachValue(MissionManager.MissionRuleType missionRuleType) {
        if(mRuleObjectList != null) {
            for (RuleObject ruleObject : mRuleObjectList) {
                if (missionRuleType == ruleObject.getMissionRuleType()) {
                    return ruleObject.getReachValue();
                }
            }
        }
        return 0;
    }

    /**
     * Each key in the server object becomes one rule whose reach value is that key's value, a
     * number (an Integer from the server, a Double once read back from the cache). Rules are
     * appended to the existing list, so calling this again adds duplicates.
     */
    public void setRuleObjectList(JSONObject missionServerJSONObject,
                                     JSONObject progressJsonObject) {
        if(missionServerJSONObject != null) {
            Iterator<?> keys = missionServerJSONObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                try {
                    Object value = missionServerJSONObject.get(key);

                    RuleObject ruleObject = new RuleObject();
                    // A value that is not a number throws ClassCastException, which the
                    // JSONException handler below does not catch, so it leaves this method.
                    ruleObject.setReachValue(((Number)value).intValue());

                    MissionManager.MissionRuleType missionRuleType = null;
                    try {
                        // valueOf throws for a key that names no constant; that exception is
                        // swallowed and the rule is filed as unknown, so several unrecognised keys
                        // give several unknown rules.
                        missionRuleType = MissionManager.MissionRuleType.valueOf(key);
                    } catch (Exception ex) {}
                    if(missionRuleType == null) {
                        missionRuleType = MissionManager.MissionRuleType.unknown;
                    }
                    ruleObject.setMissionRuleType(missionRuleType);

                    if (ruleObject.getMissionRuleType() != null) {
                        mRuleObjectList.add(ruleObject);
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }
        // Progress is matched by comparing each progress key with the rule type's string form, and
        // every rule of that type receives the value. For example, a server entry K:3 and a
        // progress entry K:1 give a rule with reach 3 and progress 1, and progress keys matching
        // no rule are ignored. Rules filed as unknown only match a progress key equal to the
        // unknown constant's string form, not their original key.
        if(progressJsonObject != null && mRuleObjectList != null && mRuleObjectList.size() > 0) {
            Log.d(TAG, "mRuleObjectList size = " + mRuleObjectList.size());
            Iterator<?> keys = progressJsonObject.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                for (RuleObject ruleObject : mRuleObjectList) {
                    if (ruleObject.getMissionRuleType().toString().equals(key)) {
                        try {
                            Object value = progressJsonObject.get(key);
                            ruleObject.setProgress(((Number)value).intValue());
                            Log.d(TAG, " progress object key = " + key + " value = " + value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
