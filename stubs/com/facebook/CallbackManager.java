// Stand-in for the Facebook SDK's CallbackManager: routes an activity result, by the request code
// that a Facebook screen was started with, to the callback registered for it. RESULT_OK with the one
// extra the screen answers with is a success, RESULT_OK without it an error, RESULT_CANCELED a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Route<?>> routes = new HashMap<>();

    private static class Route<T> {
        final String extra;
        final Function<String, T> result;
        final FacebookCallback<T> callback;

        Route(String extra, Function<String, T> result, FacebookCallback<T> callback) {
            this.extra = extra;
            this.result = result;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            String value = data == null ? null : data.getStringExtra(extra);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && value != null) {
                callback.onSuccess(result.apply(value));
            } else {
                callback.onError(new FacebookException("result without " + extra));
            }
        }
    }

    /** Called by the Facebook screens' stand-ins when a callback is registered for them. */
    public <T> void register(int requestCode, String extra, Function<String, T> result, FacebookCallback<T> callback) {
        routes.put(requestCode, new Route<>(extra, result, callback));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Route<?> route = routes.get(requestCode);
        if (route == null) {
            return false;
        }
        route.deliver(resultCode, data);
        return true;
    }
}
