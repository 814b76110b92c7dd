/*
 * Holds a mission rule record (event_name, rule_name, description, min_version) together with a
 * local list of recent tokens that is not exposed. Callers record tokens with addToHistory and
 * test them with isInHistory. keepHistory hands the list over from an older instance of the rule
 * to a newer one.
 */
package com.jalvetra.infohub.app.actor;

import android.text.TextUtils;
import android.util.Log;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.core.DroiObjectName;

import java.util.ArrayList;

@DroiObjectName("get_moneymaker_rule")
public class BasicMissionActor extends DroiObject {
    public final String className = "BasicMissionActor";

    /**
     * Newest token first and never more than five entries; not marked for exposure, so only
     * keepHistory carries it over.
     */
    private ArrayList<String> mHistoryList = new ArrayList<String>();

    @DroiExpose
    public String event_name;
    @DroiExpose
    public String rule_name;
    @DroiExpose
    public String description;
    @DroiExpose
    public int min_version;

    /**
     * Null or empty tokens are ignored and repeats are not checked. For example, adding a, b, c,
     * d, e, f leaves f, e, d, c, b, so a is dropped.
     */
    public void addToHistory(final String token) {
        if (!TextUtils.isEmpty(token)) {
            mHistoryList.add(0, token);
            if (mHistoryList.size() > 5) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
            Log.d(className, "mHistoryList size = " + mHistoryList.size());
        }
    }

    /**
     * Takes over the news ids an earlier copy of this rule has counted, so that a rule list fetched
     * again from the server still knows them.
     */
    public void keepHistory(BasicMissionActor previous) {
        // Both objects now share one list object, so later adds on either instance show up in the
        // other.
        mHistoryList = previous.mHistoryList;
    }

    public boolean isInHistory(final String token) {
        if (!TextUtils.isEmpty(token)) {
            for (String t : mHistoryList) {
                if (t.equals(token)) {
                    return true;
                }
            }
        }

        return false;
    }
}
