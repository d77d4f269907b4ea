/* Stand-in for the Xiaomi game-center SDK: only what this project calls. */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stored values are only printed; the id and key are never checked.
 */
public class MiAppInfo {
    private String appId, appKey;
    private MiAppType appType;
    private ScreenOrientation orientation;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "app " + appId + " (key " + appKey + ", " + appType + ", " + orientation + ")";
    }
}
