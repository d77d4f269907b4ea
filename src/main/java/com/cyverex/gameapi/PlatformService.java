/*
 * Base for a channel. The subclass supplies setup, login, purchase, pricing, update and the
 * game-login hook, and inherits default logout and exit answers plus helpers that build the JSON
 * the game reads. Answers go out through GameAPI.outputResponse as the string from formatCppData,
 * so every listener sees a status and an optional data object. The public activity and listener
 * fields are shared with subclasses and are cleared together by destroy.
 */
package com.cyverex.gameapi;

import android.app.Activity;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's side of the game API. logout, onExit and destroy are the defaults of a channel
 * without those features.
 */
public abstract class PlatformService {
    public Activity parent, currentAct;
    public ActionListener initListener, loginListener, purchaseListener;

    public abstract void setup(Activity activity, ActionListener initListener);

    public abstract String login(JSONObject loginData, ActionListener loginListener);

    public abstract String purchase(StoreItem storeItem, ActionListener purchaseListener);

    public abstract double getTotalPrice(StoreItem si);

    public abstract String forceUpdateApp(JSONObject updateData, ActionListener forceUpdateAppListener);

    public abstract String gameLoginCallback(JSONObject data);

    public String logout(JSONObject logoutData, ActionListener logoutListener) {
        // Answers status 0 with no data as response type 14, so the listener gets status 0 and a
        // null object.
        GameAPI.outputResponse(14, formatCppData(0, null), logoutListener);
        return "";
    }

    public String onExit(JSONObject exitData, ActionListener onExitListener) {
        GameAPI.outputResponse(15, formatCppData(0, null), onExitListener);
        return "";
    }

    public void destroy() {
        // Only drops references; a subclass that has more to release must override it and still
        // clear these.
        parent = currentAct = null;
        initListener = loginListener = purchaseListener = null;
    }

    /**
     * Reads GameAPI's static activity rather than parent or currentAct, so it follows the latest
     * setup or initCustomFunctions call.
     */
    public Activity getCurrentActivity() {
        return GameAPI.currentActivity;
    }

    public String formatCppData(int status, JSONObject data) {
        // JSONObject.put removes a key when the value is null, so formatCppData(0, null) gives
        // {"status":0}, as the start-up test expects.
        return json("status", status, "data", data).toString();
    }

    public JSONObject formatDataLoginData(String session, String uid, String nickname, String time,
            String channelID, String platformType, int loginType, String platformPrefix,
            String token, String sign, String extra) {
        return json("session", session, "uid", uid, "nickname", nickname, "time", time,
                "channelID", channelID, "platformType", platformType, "loginType", loginType,
                "platformPrefix", platformPrefix, "token", token, "sign", sign, "extra", extra);
    }

    public String formatDataCustomInfo(StoreItem si) {
        return json("itemID", si.getItemID(), "platformUID", si.getPlatformUID(),
                "zoneID", si.getZoneID()).toString();
    }

    /**
     * Takes alternating names and values. An odd count throws ArrayIndexOutOfBoundsException at
     * the last name, and a non-String name throws ClassCastException. A null name or a non-finite
     * number makes put throw JSONException, which is rethrown as IllegalArgumentException.
     */
    private static JSONObject json(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
