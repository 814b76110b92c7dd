// Stand-in for the AdZodiac ads SDK's rewarded-video reward (com.adzodiac.common.AdZodiacReward): no video plays, so none is ever given.
package com.adzodiac.common;

public final class AdZodiacReward {

    private AdZodiacReward() {
    }
}
