// Stand-in for the Facebook SDK's callback manager (the SDK is not used here): routes the activity result
// of a login request to the handler LoginManager registered for that request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Used by LoginManager to attach its result handling to a manager.
     */
    void registerCallback(int requestCode, ResultHandler handler);

    interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager {

        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        private Impl() {
        }

        @Override
        public synchronized void registerCallback(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler;
            synchronized (this) {
                handler = handlers.get(requestCode);
            }
            return handler != null && handler.onActivityResult(resultCode, data);
        }
    }
}
