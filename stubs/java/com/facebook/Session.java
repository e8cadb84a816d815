/*
 * Stand-in for the Facebook SDK's Session (the sign-in service is not rebuilt here): opening a
 * session signs in at once, with no login screen, and tells each of its status callbacks once,
 * as does closing it.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        /**
         * The permissions are ignored in this stub, unlike the Facebook SDK, which asks for them
         * when the session opens.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    private static Session sActiveSession;

    private final Set<StatusCallback> mCallbacks = new LinkedHashSet<>();
    private SessionState mState = SessionState.CREATED;

    public static Session getActiveSession() {
        return sActiveSession;
    }

    static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session = new Session();
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public void openForRead(OpenRequest openRequest) {
        open(openRequest.mCallback);
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED);
    }

    private void open(StatusCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
        setState(SessionState.OPENED);
    }

    private void setState(SessionState state) {
        mState = state;
        for (StatusCallback callback : new ArrayList<>(mCallbacks)) {
            callback.call(this, state, null);
        }
    }
}
