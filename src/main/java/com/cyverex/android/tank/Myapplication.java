/*
 * Starts the Xiaomi game SDK at app launch with a fixed app id and key, the online app type and
 * vertical orientation. super.onCreate runs first, so the base Application's crash-reporting setup
 * comes before it.
 */
package com.cyverex.android.tank;

import com.cyverex.gameapi.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.List;

public class Myapplication extends Application{
	
	  @Override 
	   public void onCreate() {
	      super.onCreate();
	      MiAppInfo appInfo = new MiAppInfo();
	      appInfo.setAppId("YOUR_MI_APP_ID");
	      appInfo.setAppKey("YOUR_MI_APP_KEY");
	      appInfo.setAppType(MiAppType.online);
	      appInfo.setOrientation(ScreenOrientation.vertical);
	      // Both callbacks only log, and the init code is not checked; AndroidXiaoMiService
	      // reports init success whatever it was.
	      MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
	          @Override
	          public void finishInitProcess (List<String> list,int code) {
	              Log.i("onCreate","init success");
	          }
	          @Override
	    		public void onMiSplashEnd() {
	    			Log.i("onCreate","splash end");
	    		}
	      });
	      }

}
