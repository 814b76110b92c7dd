// Stand-in for the AdZodiac ads SDK's Flurry native ad binder (com.adzodiac.nativeads.FlurryViewBinder): wraps the plain ViewBinder.
package com.adzodiac.nativeads;

public final class FlurryViewBinder {

    final ViewBinder staticViewBinder;

    private FlurryViewBinder(ViewBinder staticViewBinder) {
        this.staticViewBinder = staticViewBinder;
    }

    public static final class Builder {
        private final ViewBinder staticViewBinder;

        public Builder(ViewBinder staticViewBinder) {
            this.staticViewBinder = staticViewBinder;
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder(staticViewBinder);
        }
    }
}
