// Stand-in for the Facebook login SDK's activity-result router (com.facebook.CallbackManager): the sign-in stand-in opens no screen, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {

    private CallbackManager() {
    }

    /** Returns false: no request of this manager is ever pending. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
