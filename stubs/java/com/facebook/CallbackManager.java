// Stand-in for the Facebook SDK's CallbackManager (SDK not usable here). The stand-in sign-in opens no
// Facebook activity and delivers its results itself, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Whether the result was Facebook's and handled. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
