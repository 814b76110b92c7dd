// Stand-in for the AdZodiac ads SDK's rewarded-video network adapter class com.adzodiac.mobileads.GooglePlayServicesRewardedVideo (only named in the network list; loads nothing).
package com.adzodiac.mobileads;

public class GooglePlayServicesRewardedVideo {
}
