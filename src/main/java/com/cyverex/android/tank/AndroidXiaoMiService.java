/*
 * Connects the game's PlatformService calls to the Xiaomi game SDK through MiCommplatform. setup
 * must come first: it stores the activity and the init listener and reports init success without
 * calling the SDK, because Myapplication already starts it. login and purchase return "" at once
 * and answer later from Xiaomi callbacks, through the stored listeners or the current
 * RCocos2dxActivity. The uid and session fields, filled by the login callback, are shared with
 * onExit, which shows the Xiaomi exit flow only once both are non-empty.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class AndroidXiaoMiService extends PlatformService {
    public AndroidXiaoMiService() {

    }
    /**
     * Set by the login callback and left as they were when it gives no account info; isLogined
     * reads both.
     */
    private String uid, session;

    public static String APP_ID; //与游戏对应的appid
    public static String APP_KEY; // 与游戏对应的appkey

    private String nickname; // 用户昵称


    @Override
    public void setup(Activity activity, ActionListener initListener) {
        parent = activity;
        this.initListener = initListener;
        currentAct = getCurrentActivity();
        // Posts miSDKinit to the UI thread; if setup is already on that thread, Android runs it
        // immediately.
        currentAct.runOnUiThread(new Runnable() {
            public void run() {
                miSDKinit();
            }
        });

    }


    /**
     * Xiaomi login starts after 1000 ms on a Timer thread, which ends after it. "" is returned at
     * once, and the result arrives later through loginListener.
     */
    @Override
    public String login(JSONObject loginData, ActionListener loginListener) {
        // Replaces any earlier listener, and the callback reads the field when it fires, so two
        // overlapping logins both answer to the newest listener.
        this.loginListener = loginListener;


        Timer loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            public void run() {
                xiaoMiLogin();
                loginTimer.cancel();
            }
        }, 1000);

        return "";

    }

    @Override
    public String purchase(StoreItem storeItem, ActionListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        xiaoMiPay(storeItem);
        return "";
    }

    private void miSDKinit(){
        // SDK 初始化在 Myapplication 中完成，这里直接回调初始化成功
        String data = formatCppData(0, null);
        // Reports status 0 with no data as response 19 to the listener given to setup, whatever
        // state the SDK init reached.
        GameAPI.outputResponse(19, data, initListener);
    }


    @Override
    public void destroy() {
        // The parent activity is finished before the base class teardown runs.
        parent.finish();
        super.destroy();
    }


    @Override
    public String logout(JSONObject logoutData, ActionListener logoutListener) {
        return super.logout(logoutData, logoutListener);
    }

    @Override
    public double getTotalPrice(StoreItem si) {
        // With GameAPI.tuType set, the price is scaled by 100, e.g. 6.0 becomes 600.0; otherwise
        // it passes through unchanged, and xiaoMiPay then truncates it to int.
        if (GameAPI.tuType) {
            return si.getTotalPrice() * 100.0;
        } else
            return si.getTotalPrice();
    }

    /**
     * The channel id and the prefix both go into the login data built when a login succeeds.
     */
    public String getChannelID() {
        return "v2";
    }

    public String getPlatformPrefix() {
        return "Mi_";
    }

    public void xiaoMiLogin() {
        MiCommplatform.getInstance().miLogin(getCurrentActivity(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // A null accountInfo keeps any uid and session from an earlier login.
                if (accountInfo != null) {
                    uid = String.valueOf(accountInfo.getUid());
                    session = accountInfo.getSessionId();
                }
                // A success is answered only once both uid and session are non-empty.
                if (code != 0 || isLogined()) {
                    switch (code) {
                        case 0:
                            // 登陆成功
                            JSONObject loginData = formatDataLoginData(
                                    session, uid, "", System.currentTimeMillis() + "", getChannelID(), "4", 1, getPlatformPrefix(),
                                    "", "", ""
                            );

                            String successCallBackData = formatCppData(0, loginData);
                            GameAPI.outputResponse(13, successCallBackData, loginListener);
                            break;
                        case -18006:
                            // 上一次调用未完成
                            GameAPI.errorHandler(7, "Xiaomi登录操作正在进行中! " + "Error code:" + code);
                            break;
                        // Both codes send status 1 with no data as response 13, so the game hears
                        // a plain failure; any other non-zero code goes to errorHandler under
                        // category 7 and never reaches loginListener.
                        case -102:
                        case -12:
                            String failCallBackData = formatCppData(1, null);
                            GameAPI.outputResponse(13, failCallBackData, loginListener);
                            break;
                        default:
                            GameAPI.errorHandler(7, "Xiaomi登录失败! " + "Error code:" + code);
                            break;
                    }
                }
            }
        });

    }

    public void xiaoMiPay(StoreItem si) {

        //在执行支付前请确保处理完登录
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // A fresh random order id is made for each purchase; it is not the value the success
        // callback reports.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        // Each purchase's pay callback reports its own cpUserInfo.
        final String cpUserInfo = formatDataCustomInfo(si);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        // The cast drops any fraction, e.g. 12.5 with tuType off is sent as 12.
        miBuyInfo.setAmount((int)getTotalPrice(si));
        // Role details come from the StoreItem, while balance and partyName are always sent empty.
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", "");
        mBundle.putString("vip", si.getUserVIPLv());
        mBundle.putString("lv", si.getUserLv());
        mBundle.putString("partyName", "");
        mBundle.putString("roleName", si.getUserName());
        mBundle.putString("roleId", si.getPlatformUID());
        mBundle.putString("serverName", si.getZoneID());
        miBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(getCurrentActivity(), miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // 购买成功
                if (code == 0 && getCurrentActivity() instanceof RCocos2dxActivity) {
                    // Only a zero code with a Cocos activity on screen reports anything; other
                    // codes, and any exception thrown here, produce no purchase callback.
                    try {
                        JSONObject purchaseData = new JSONObject();
                        // The game receives cpUserInfo under the key orderid.
                        purchaseData.putOpt("orderid", cpUserInfo);
                        ((RCocos2dxActivity) getCurrentActivity()).onMarketForPaymentSuccess(purchaseData);

                    } catch (Exception e) {

                    }
                }
            }
        });

    }

    public void xiaoMiEntrancePage() {

        // When the SDK allows it, the page opens through an implicit intent action; otherwise a
        // toast asks the user to update the Xiaomi plugin.
        if (MiCommplatform.getInstance().canOpenEntrancePage()) {

            Intent intent = new Intent();
            intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
            getCurrentActivity().startActivity(intent);
        }else {

            Toast.makeText(getCurrentActivity(), "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String forceUpdateApp(JSONObject updateData, ActionListener forceUpdateAppListener) {

        // optString yields "" when updateUrl is absent; the listener is never called and "" is
        // returned as soon as the activity starts.
        Uri uri = Uri.parse(updateData.optString("updateUrl"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
        return "";
    }

    @Override
    public String gameLoginCallback(JSONObject data) {
        // Account data goes to the activity only when it is an RCocos2dxActivity; BPushStart runs
        // in either case.
        if (getCurrentActivity() instanceof RCocos2dxActivity) {
            ((RCocos2dxActivity) getCurrentActivity()).onMarketSetAccount(data);
        }
        GameAPI.BPushStart();
        return "";
    }

    @Override
    public String onExit(JSONObject updateData, ActionListener onExitListener) {
        // When logged in, the Xiaomi exit flow decides and onExitListener is not called; otherwise
        // the base class handles the exit.
        if (isLogined()) {
            MiCommplatform.getInstance().miAppExit(getCurrentActivity(), new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // 10001: 用户确认退出游戏
                    if (code == 10001) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            return "";
        } else
            return super.onExit(updateData, onExitListener);
    }

    private boolean isLogined() {
        // Both values must be non-null and non-empty, e.g. a login that sets uid but leaves
        // session empty counts as not logged in.
        if (uid != null && session != null && !uid.isEmpty() && !session.isEmpty()) {
            return true;
        }
        return false;
    }
}
