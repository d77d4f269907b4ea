/*
 * Main Cocos2d-x activity: it loads the native Lua library, tells the Xiaomi SDK when it is
 * created and destroyed, and wires the game API to an AndroidXiaoMiService.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {

    static {
        // Runs once when the class loads, so the native library is in place before any activity
        // code.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onMainActivityDestory in onDestroy.
        MiCommplatform.getInstance().onMainActivityCreate(this);
      
        try {
            // The init listener is empty, so the init response that the service's setup sends is
            // dropped.
            GameAPI.setup(this, new AndroidXiaoMiService(), new ActionListener() {

                @Override
                public void callback(int errorCode, JSONObject results) {
                }
            });
        	
        	GameAPI.initCustomFunctions(savedInstanceState, this);
        	// Blocks the UI thread for 2000 ms after setup.
        	SystemClock.sleep(2000);

        	
        } catch (java.lang.Error e) {
            // Only java.lang.Error is caught here, and its message is logged under the tag 111.
            Log.d("111",e.getMessage());
        }
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiCommplatform.getInstance().onMainActivityDestory();
    }

}
