// Stand-in for the AdZodiac ads SDK's request options (com.adzodiac.common.AdZodiacAdOptions): no configuration is fetched, so the options change nothing.
package com.adzodiac.common;

public final class AdZodiacAdOptions {

    private AdZodiacAdOptions() {
    }

    public static final class Builder {
        public Builder setConfigurationReadFromCacheFirst(boolean readFromCacheFirst) {
            return this;
        }

        public AdZodiacAdOptions build() {
            return new AdZodiacAdOptions();
        }
    }
}
