/*
 * Base application class that looks up its own package's meta-data at launch. It reads the
 * RAY_TENCENT_BUGLY_APPID entry and, when it holds a value, starts Bugly crash reporting with it.
 */
package com.cyverex.gameapi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

// 根据 meta-data 中的 appid 初始化腾讯 Bugly 崩溃上报

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        String app_id = "";
        try {
            ApplicationInfo appInfo =
                    this.getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            app_id = appInfo.metaData.getString("RAY_TENCENT_BUGLY_APPID");
            // Null and empty ids both skip Bugly, and false is passed as Bugly's debug flag.
            if (!"".equals(app_id) && app_id != null) {
                Log.d("ray_tencent_bugly", "bugly appid:" + app_id);
                CrashReport.initCrashReport(getApplicationContext(), app_id,
                        false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged as a missing id, and the app carries on without
            // crash reporting.
            Log.i("ray_tencent_bugly", "no bugly appid");
        }
    }
}
