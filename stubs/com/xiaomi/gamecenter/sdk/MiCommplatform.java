/* Stand-in for the Xiaomi game-center SDK: only what this project calls. It signs the player in
 * with a local account, and its billing never takes money: every payment answers unpaid. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.Random;
import java.util.UUID;

/**
 * miLogin refuses until Init has stored an app info, and getInstance returns one shared instance
 * that setInstance can replace.
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int LOGIN_NOT_INITIALISED = -102, PAY_UNPAID = -18004;
    private static final int EXIT_CONFIRMED = 10001, EXIT_CANCELLED = 10002;

    private static MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;

    /**
     * Random for each process, unlike the real SDK, whose login returns the signed-in account's
     * own uid.
     */
    private final long uid = 1 + new Random().nextInt(Integer.MAX_VALUE);

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        Log.i(TAG, "init " + info);
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** The one way to put another platform, such as a subclass, in this one's place. */
    protected static void setInstance(MiCommplatform platform) {
        instance = platform;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "main activity created: " + activity.getClass().getName());
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "main activity destroyed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            Log.i(TAG, "login refused: not initialised");
            listener.finishLoginProcess(LOGIN_NOT_INITIALISED, null);
            return;
        }
        Log.i(TAG, "login uid " + uid);
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "pay " + buyInfo + ": unpaid");
        listener.finishPayProcess(PAY_UNPAID);
    }

    public boolean canOpenEntrancePage() {
        return false;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit(EXIT_CONFIRMED))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .show();
    }
}
