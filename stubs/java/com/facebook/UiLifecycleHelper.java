/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (the sign-in service is not rebuilt here): it
 * leaves an active session for the activity to open. The activity's status callback is told of a
 * session's changes once it opens that session.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            Session.setActiveSession(new Session());
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
