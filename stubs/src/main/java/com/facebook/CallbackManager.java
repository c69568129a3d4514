// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands an activity result with a
// registered request code (64206 for the stand-in screen) to the login or share handler that asked for it.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /** What LoginManager and ShareDialog register to turn a result into FacebookCallback calls. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public void registerResultHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false when no handler is registered for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
