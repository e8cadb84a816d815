/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (the sign-in service is not rebuilt here): it
 * leaves an active session for the activity and tells the activity's status callback of that
 * session's changes while the activity is resumed.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            Session.setActiveSession(new Session());
        }
    }

    public void onResume() {
        Session.getActiveSession().addCallback(mCallback);
    }

    public void onPause() {
        Session.getActiveSession().removeCallback(mCallback);
    }

    public void onDestroy() {
    }
}
