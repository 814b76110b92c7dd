// Stand-in for the AdZodiac ads SDK's rewarded-video callbacks (com.adzodiac.mobileads.AdZodiacRewardedVideoListener).
package com.adzodiac.mobileads;

import com.adzodiac.common.AdZodiacError;
import com.adzodiac.common.AdZodiacReward;

import java.util.Set;

public interface AdZodiacRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);

    void onRewardedVideoLoadFailure(String adUnitId, AdZodiacError errorCode);

    void onRewardedVideoStarted(String adUnitId);

    void onRewardedVideoPlaybackError(String adUnitId, AdZodiacError errorCode);

    void onRewardedVideoClicked(String adUnitId);

    void onRewardedVideoClosed(String adUnitId);

    void onRewardedVideoCompleted(Set<String> adUnitIds, AdZodiacReward reward);
}
