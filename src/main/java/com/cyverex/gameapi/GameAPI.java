/*
 * Holds the process-wide state the channel code shares, namely the active PlatformService, the
 * current activity and the tuType flag, and turns each channel answer, a JSON string with a status
 * and optional data, into a listener callback. setup must run before anything reads service, and
 * every answer is logged before it is delivered.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game calls, and how the channel's answers reach the game's listeners.
 */
public class GameAPI {
    private static final String TAG = "GameAPI";

    /**
     * Read by the channel service; the tests show true making prices scale by 100.
     */
    public static boolean tuType = false;
    public static PlatformService service;
    static Activity currentActivity;

    public static void setup(Activity activity, PlatformService platformService, ActionListener listener) {
        currentActivity = activity;
        service = platformService;
        platformService.setup(activity, listener);
    }

    public static void initCustomFunctions(Bundle savedInstanceState, Activity activity) {
        currentActivity = activity;
    }

    public static void outputResponse(int type, String data, ActionListener listener) {
        Log.i(TAG, "response " + type + ": " + data);
        if (listener != null) {
            try {
                JSONObject response = new JSONObject(data);
                // A null listener means the answer is only logged. A body that is not JSON, or has
                // no integer status, goes to errorHandler instead of the listener. Data is null
                // when it is absent or is not an object.
                listener.callback(response.getInt("status"), response.optJSONObject("data"));
            } catch (JSONException e) {
                errorHandler(type, "unreadable response: " + data);
            }
        }
    }

    public static void errorHandler(int type, String message) {
        Log.e(TAG, "error " + type + ": " + message);
    }

    public static void BPushStart() {
        Log.i(TAG, "push start");
    }
}
