/*
 * Wraps the game's purchase JSON and reads each field leniently: a missing string comes back
 * empty, and a missing or non-numeric price comes back as 0.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * The game's purchase request, as the JSON that it hands over.
 */
public class StoreItem {
    private final JSONObject data;

    public StoreItem(JSONObject data) {
        this.data = data;
    }

    public float getTotalPrice() {
        // Narrowing to float loses precision: 6.009 becomes about 6.0089998.
        return (float) data.optDouble("totalPrice", 0);
    }

    public String getItemID() {
        return data.optString("itemID");
    }

    public String getUserVIPLv() {
        return data.optString("userVIPLv");
    }

    public String getUserLv() {
        return data.optString("userLv");
    }

    public String getUserName() {
        return data.optString("userName");
    }

    public String getPlatformUID() {
        return data.optString("platformUID");
    }

    public String getZoneID() {
        return data.optString("zoneID");
    }
}
