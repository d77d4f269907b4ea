/*
 * Robolectric tests that start the Tank activity as Android would, so that the application,
 * GameAPI.setup and the Xiaomi service all run. They then drive that service directly and check
 * the results through logs, toasts, started intents, dialogs and listener callbacks.
 * ScriptedPlatform replaces the stub's platform instance when a test needs answers the stub does
 * not give. reset installs a fresh default platform and clears tuType, because both are static and
 * would otherwise carry into the next test.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The app and its Xiaomi channel, started as Android starts it, then the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TankAppTest {
    private ActivityController<Tank> controller;
    private Tank tank;
    private AndroidXiaoMiService service;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the channel service exists once it returns.
        controller = Robolectric.buildActivity(Tank.class).setup();
        tank = controller.get();
        // The cast holds only while Tank registers an AndroidXiaoMiService.
        service = (AndroidXiaoMiService) GameAPI.service;
    }

    @After
    public void reset() {
        GameAPI.tuType = false;
        ScriptedPlatform.use(new MiCommplatform());
    }

    @Test
    public void appStartInitialisesXiaomiAndBugly() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Myapplication);
        assertTrue(logged("init success"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void mainActivityStartSetsUpTheChannel() {
        assertTrue(logged("main activity created"));
        // The answer GameAPI.outputResponse logs after setup: status 0 with no data key, exactly
        // as formatCppData(0, null) renders it.
        assertTrue(logged("response 19: {\"status\":0}"));
        controller.destroy();
        assertTrue(logged("main activity destroyed"));
    }

    @Test
    public void loginAnswersTheSignedInAccount() throws Exception {
        JSONObject data = login().data;
        assertEquals("v2", data.getString("channelID"));
        assertEquals("Mi_", data.getString("platformPrefix"));
        // The stub's uid is at least 1 and its session is a random UUID, so an empty value means
        // the service did not copy them across.
        assertFalse(data.getString("uid").isEmpty() || data.getString("session").isEmpty());
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        // Constructing it installs it as the platform, so the service's next login sees the
        // scripted code.
        ScriptedPlatform platform = new ScriptedPlatform();
        // Both codes must reach a given listener as status 1.
        for (int code : new int[] {-12, -102}) {
            platform.loginCode = code;
            Answer answer = new Answer();
            service.login(new JSONObject(), answer);
            assertTrue(answer.done.await(5, TimeUnit.SECONDS));
            assertEquals(1, answer.status);
        }
        // With no listener, the only trace is the type-7 error log. Its text for -5 reports a
        // failed login, and for -18006 an operation still in progress.
        for (int code : new int[] {-18006, -5}) {
            platform.loginCode = code;
            service.login(new JSONObject(), null);
            String error = "error 7: Xiaomi登录" + (code == -5 ? "失败" : "操作正在进行中") + "! Error code:" + code;
            // Polls up to 50 times at 100 ms, about five seconds, because the log may be written
            // after login returns.
            for (int i = 0; i < 50 && !logged(error); i++) {
                Thread.sleep(100);
            }
            assertTrue(logged(error));
        }
    }

    @Test
    public void purchaseRunEndsUnpaid() {
        Answer answer = new Answer();
        // The default stub answers unpaid, so the listener is never called and the latch stays at
        // 1.
        service.purchase(item(6), answer);
        // "amount 6," shows the price passed into the order unscaled while tuType is false.
        assertTrue(logged("amount 6,") && logged(": unpaid"));
        assertEquals(1, answer.done.getCount());
    }

    @Test
    public void paidPurchaseAnswersTheOrderWithTheTruncatedScaledAmount() throws Exception {
        ScriptedPlatform platform = new ScriptedPlatform();
        platform.payCode = 0;
        // With tuType true the service scales by 100. The float 6.0089998 times 100 is about
        // 600.9, and the order's int amount truncates that to 600.
        GameAPI.tuType = true;
        StoreItem item = item(6.009);
        assertEquals(600.9, service.getTotalPrice(item), 1e-3);
        Answer answer = new Answer();
        service.purchase(item, answer);
        // The scripted payment answers synchronously, so the result is checked without waiting.
        assertEquals(0, answer.status);
        // The order ID given back to the game is the custom-info JSON built from item ID, platform
        // UID and zone.
        assertEquals(service.formatDataCustomInfo(item), answer.data.getString("orderid"));
        assertTrue(platform.order.toString().contains("amount 600,"));
        // The user name must reach the order's extra-info Bundle under the key roleName.
        assertTrue(platform.order.toString().contains("roleName=Rex"));
    }

    @Test
    public void priceIsTheItemsTotal() {
        // With tuType false the price is the item's total unchanged; 6.5 is exact in float, hence
        // the tight tolerance.
        assertEquals(6.5, service.getTotalPrice(item(6.5)), 1e-6);
    }

    @Test
    public void entrancePageUnavailableSaysSo() {
        // The default stub refuses the entrance page, so the service must show a toast and start
        // nothing.
        service.xiaoMiEntrancePage();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("入口不可用"));
        assertNull(shadowOf(tank).getNextStartedActivity());
    }

    @Test
    public void entrancePageOpensWhenAllowed() {
        new ScriptedPlatform().entrance = true;
        service.xiaoMiEntrancePage();
        assertEquals("com.xiaomi.sdk.window.SHOW_ACTIVITY", shadowOf(tank).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void forceUpdateOpensTheUrl() throws Exception {
        // A null listener is accepted here; only the ACTION_VIEW intent for updateUrl is checked.
        service.forceUpdateApp(new JSONObject().put("updateUrl", "https://example.org/tank.apk"), null);
        Intent intent = shadowOf(tank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/tank.apk", intent.getDataString());
    }

    @Test
    public void gameLoginCallbackSetsTheAccountThenStartsPush() throws Exception {
        // Both logs must appear, showing that the service reaches
        // RCocos2dxActivity.onMarketSetAccount and GameAPI.BPushStart.
        service.gameLoginCallback(new JSONObject().put("account", "rex"));
        assertTrue(logged("game account: {\"account\":\"rex\"}") && logged("push start"));
    }

    @Test
    public void exitWhenLoggedInEndsTheProcessOnlyWhenConfirmed() throws Exception {
        // A logged-in exit goes through the stub's dialog, where Cancel answers 10002 and Exit
        // answers 10001.
        login();
        exitAnswering(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        exitAnswering(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitAndLogoutWithoutLoginAnswerTheDefault() {
        Answer exit = new Answer(), logout = new Answer();
        service.onExit(new JSONObject(), exit);
        service.logout(new JSONObject(), logout);
        assertEquals(0, exit.status);
        assertEquals(0, logout.status);
        // No dialog shows that the SDK exit prompt was never opened without a login.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void destroyFinishesTheActivity() {
        service.destroy();
        assertTrue(tank.isFinishing());
        // A null parent shows that the base fields were cleared along with finishing the activity.
        assertNull(service.parent);
    }

    /**
     * Logs in through whichever platform is installed, and fails the test unless status 0 arrives
     * within five seconds.
     */
    private Answer login() throws InterruptedException {
        Answer answer = new Answer();
        service.login(new JSONObject(), answer);
        assertTrue(answer.done.await(5, TimeUnit.SECONDS));
        assertEquals(0, answer.status);
        return answer;
    }

    private void exitAnswering(int button) {
        service.onExit(new JSONObject(), null);
        // The dialog's click listener runs through the main looper, so idling it delivers the exit
        // answer before the caller checks the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixes item, user name, platform UID and zone so that only the price varies between tests;
     * Map.of rejects null values.
     */
    private static StoreItem item(double totalPrice) {
        return new StoreItem(new JSONObject(java.util.Map.of("itemID", "gold_60", "totalPrice", totalPrice,
                "userName", "Rex", "platformUID", "Mi_42", "zoneID", "3")));
    }

    /**
     * Substring match over every captured log message, whatever its tag or level.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Records a callback and counts down once, so await tells whether any answer arrived; status
     * stays -1 until then.
     */
    private static class Answer implements ActionListener {
        final CountDownLatch done = new CountDownLatch(1);
        int status = -1;
        JSONObject data;

        @Override
        public void callback(int errorCode, JSONObject results) {
            status = errorCode;
            data = results;
            done.countDown();
        }
    }

    /** Plays the SDK's answers that the stand-in does not give. */
    private static class ScriptedPlatform extends MiCommplatform {
        /**
         * loginCode starts at 0 and payCode at -1, so payments are not answered with the success
         * code 0 unless a test sets it.
         */
        int loginCode, payCode = -1;
        boolean entrance;
        MiBuyInfo order;

        ScriptedPlatform() {
            use(this);
        }

        /**
         * Static wrapper so that reset can reach the protected setInstance without building a
         * ScriptedPlatform.
         */
        static void use(MiCommplatform platform) {
            setInstance(platform);
        }

        @Override
        public void miLogin(Activity activity, OnLoginProcessListener listener) {
            // Always passes a null account, so it is used only with failure codes.
            listener.finishLoginProcess(loginCode, null);
        }

        @Override
        public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
            // Keeps the order the service built so tests can inspect its amount and role.
            order = buyInfo;
            listener.finishPayProcess(payCode);
        }

        @Override
        public boolean canOpenEntrancePage() {
            return entrance;
        }
    }
}
