/*
 * Receives channel market events in the game's activity: a successful payment reaches the purchase
 * listener as a status-0 response, which needs GameAPI.setup to have set the service first, while
 * account data is only logged.
 */
package com.cyverex.adapter.cocos2dx;

import android.app.Activity;
import android.util.Log;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;

import org.json.JSONObject;

/**
 * The activity the game runs in; the channel reports market events to it.
 */
public class RCocos2dxActivity extends Activity {

    public void onMarketForPaymentSuccess(JSONObject purchaseData) {
        PlatformService service = GameAPI.service;
        GameAPI.outputResponse(12, service.formatCppData(0, purchaseData), service.purchaseListener);
    }

    public void onMarketSetAccount(JSONObject data) {
        Log.i("RCocos2dxActivity", "game account: " + data);
    }
}
