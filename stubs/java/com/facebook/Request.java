/*
 * Stand-in for the Facebook SDK's Graph Request (the Graph service is not rebuilt here). It
 * answers on the main thread from a small in-memory graph of follow actions: POST me/og.follows
 * makes an action with a new id, DELETE of an action's id removes it; anything else, or a session
 * that is not open, answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private static final Map<String, String> sFollows = new HashMap<>();
    private static long sNextId = 1;

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(execute());
            }
        });
    }

    private Response execute() {
        if (mSession == null || !mSession.isOpened()) {
            return error();
        }
        if (mHttpMethod == HttpMethod.POST && "me/og.follows".equals(mGraphPath)) {
            String id = Long.toString(sNextId++);
            sFollows.put(id, mParameters.getString("profile"));
            return answer("id", id);
        }
        if (mHttpMethod == HttpMethod.DELETE && sFollows.remove(mGraphPath) != null) {
            return answer("success", true);
        }
        return error();
    }

    private static Response answer(String key, Object value) {
        final JSONObject json = new JSONObject(Collections.singletonMap(key, value));
        return new Response(() -> json, null);
    }

    private static Response error() {
        return new Response(null, new FacebookRequestError());
    }
}
