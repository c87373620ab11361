/*
 * Runs MainActivity under Robolectric against an in-process game server and drives the account
 * dialogs, purchases and the SMS path through their public calls. Each test checks toasts,
 * preferences, Config and the banner. setUp starts the server and makes AsyncTasks run inline, so
 * every enter() returns after its server round trip. Work posted to the main looper still waits
 * until idle() runs. Config reloads from fresh preferences in each onCreate, so every test's gem
 * count starts at 0.
 */
package com.talvovex.artemistest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.talvovex.iap.verification.PaymentVerifier;
import com.talvovex.server.GameServer;
import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Global;
import com.talvovex.teemo.common.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private MainActivity activity;
    private SharedPreferences prefs;
    /**
     * Filled by the SMS callbacks; each SMS test expects exactly one entry.
     */
    private final List<String> smsOutcome = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // Runs each AsyncTask's background work on the calling thread, so the HTTP call finishes
        // inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Written before the activity starts, so starts() can see it loaded into savedAccessToken.
        prefs.edit().putString("at", "saved-token").apply();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // The flag is static and would otherwise carry over into the next test.
        setPaid(false);
    }

    // Test code alone marks the billing stand-in's payments as made
    private static void setPaid(boolean paid) throws Exception {
        java.lang.reflect.Field field = PaymentVerifier.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    private View banner() {
        // The content view's first child is the RelativeLayout made in onCreate, and that layout's
        // first child is the banner.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void idle() {
        // Robolectric's paused looper holds what Director and runOnUiThread post until this runs
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the open dialog's fields, presses OK and returns the message shown last */
    private static String enter(String... values) {
        // Takes the newest dialog, so a page must be shown just before; its view's children are
        // the EditTexts in hint order.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // This is the newest toast of the whole test, so a step that shows none returns an earlier
        // message.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void starts() {
        assertEquals("saved-token", activity.savedAccessToken);
        assertEquals(AdView.class, banner().getClass());
    }

    @Test
    public void publicCallShowsTheBanner() {
        activity.showAd();
        activity.showAd();
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
        // A boolean rule that is set holds RelativeLayout.TRUE.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void backThenOkFinishes() {
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerChangePasswordAndEnterFriendCode() {
        new ServerDialogHelper.RegisterPage().show();
        // Registering stores a fresh token in both the preferences and savedAccessToken.
        enter("alice", "secret");
        String aliceToken = prefs.getString("at", "");
        assertEquals(aliceToken, activity.savedAccessToken);
        assertNotEquals("saved-token", aliceToken);

        new ServerDialogHelper.PasswordPage().show();
        // Changing the password issues a new token, so the old one must be replaced.
        enter("alice", "secret", "secret2");
        assertNotEquals(aliceToken, activity.savedAccessToken);
        assertEquals(prefs.getString("at", ""), activity.savedAccessToken);

        new ServerDialogHelper.RegisterPage().show();
        // bob registers second and gets id 1, so alice's code 0 is another user's code and pays
        // GameServer.GEMS_FOR_CODE, which is 5.
        enter("bob", "pw");
        new ServerDialogHelper.FriendPage().show();
        assertEquals(S.DIALOG_MESAGE_CODE_SUCCESS_0 + 5 + S.DIALOG_MESAGE_CODE_SUCCESS_1, enter("0"));
        assertEquals(5, Config.getGem());
        // Proves the gems were saved to the "config" preferences, not only kept in memory.
        assertEquals(5, activity.getSharedPreferences("config", 0).getInt("gem", 0));
    }

    @Test
    public void accountErrorsAreShown() {
        new ServerDialogHelper.RegisterPage().show();
        assertEquals(S.DIALOG_REGISTER_LENGTH_NAME, enter("al", "secret"));
        new ServerDialogHelper.RegisterPage().show();
        enter("alice", "secret");
        new ServerDialogHelper.RegisterPage().show();
        // A taken name gives the same text as a wrong password.
        assertEquals(S.DIALOG_REGISTER_AVAILABLE, enter("alice", "other"));
        // Cleared so the next check can't pass on the toast left by the line above.
        ShadowToast.reset();
        new ServerDialogHelper.PasswordPage().show();
        assertEquals(S.DIALOG_REGISTER_AVAILABLE, enter("alice", "wrong", "new"));

        new ServerDialogHelper.FriendPage().show();
        // Only alice, id 0, exists and the token is hers, so 7 is no user's code and 0 is her own.
        assertEquals(S.DIALOG_UNAVALIBLE_CODE, enter("7"));
        new ServerDialogHelper.FriendPage().show();
        assertEquals(S.DIALOG_MESSAGE_MY_CODE, enter("0"));
        new ServerDialogHelper.RegisterPage().show();
        enter("bob", "pw");
        new ServerDialogHelper.FriendPage().show();
        // bob's first code succeeds; the second gets the already-entered text and adds nothing,
        // leaving 5 gems.
        enter("0");
        new ServerDialogHelper.FriendPage().show();
        assertEquals(S.DIALOG_MESSAGE_USED_ENTER_CODE, enter("0"));
        assertEquals(5, Config.getGem());

        // With the server stopped the connection fails, postRequest returns null and the
        // no-connection text is shown.
        server.stop(0);
        new ServerDialogHelper.RegisterPage().show();
        assertEquals(S.DIALOG_MESAGE_CODE_NULL, enter("carol", "pw"));
    }

    @Test
    public void unpaidBuyShowsTheErrorAndAddsNothing() {
        activity.buy(Global.IAP_KEY_ITEM_PACKAGE_ONE099);
        // The verifier answers before buy returns, so no idle() is needed to see the toast.
        assertEquals("Verification result error.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Config.getGem());
        assertTrue(Config.isAdsEnable());
    }

    @Test
    public void paidBuyAddsTheProductsGemsAndTurnsAdsOff() throws Exception {
        setPaid(true);
        String[] products = {Global.IAP_KEY_ITEM_PACKAGE_ONE099, Global.IAP_KEY_ITEM_PACKAGE_TWO299,
                Global.IAP_KEY_ITEM_PACKAGE_THREE499, Global.IAP_KEY_ITEM_PACKAGE_FOUR_999};
        // The four products add 10, 22, 57 and 120 gems in turn.
        int[] totals = {10, 32, 89, 209};
        for (int i = 0; i < products.length; i++) {
            activity.buy(products[i]);
            assertEquals(totals[i], Config.getGem());
        }
        // A paid purchase also saves adsEnable as false, so showAd must hide the banner.
        assertFalse(activity.getSharedPreferences("config", 0).getBoolean("adsEnable", true));
        activity.showAd();
        idle();
        assertEquals(View.GONE, banner().getVisibility());
    }

    /** Sends the SMS, answers as the radio would and waits until polling ends */
    private void sendSms(int radioResult) throws InterruptedException {
        MainActivity.sendSms(activity, "10086", "code-1", () -> smsOutcome.add("success"),
                () -> smsOutcome.add("failure"));
        // Runs the posted waiting-dialog step before the sent text is checked.
        idle();
        assertEquals("code-1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Acts as the radio: the ordered broadcast's initial result code is what the receiver
        // reads as the send result.
        activity.sendOrderedBroadcast(new Intent(MainActivity.SMS_SENT), null, null, null, radioResult, null, null);
        // Waits at most 500 × 10 ms = 5 s, until an outcome is recorded and the waiting dialog has
        // closed, running posted UI work in between.
        for (int i = 0; i < 500 && (smsOutcome.isEmpty()
                || activity.loginProgressDialog != null && activity.loginProgressDialog.isShowing()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(activity.shareProgressDialog);
    }

    @Test
    public void unpaidSmsFailsAfterTheRetries() throws Exception {
        // Two checks instead of 30, so the unpaid path ends inside the 5 s wait.
        activity.retryCount = 2;
        sendSms(Activity.RESULT_OK);
        assertEquals(List.of("failure"), smsOutcome);
        assertFalse(activity.loginProgressDialog.isShowing());
        assertTrue(Config.isAdsEnable());
    }

    @Test
    public void paidSmsSucceedsAndTurnsAdsOff() throws Exception {
        setPaid(true);
        sendSms(Activity.RESULT_OK);
        assertEquals(List.of("success"), smsOutcome);
        assertFalse(activity.loginProgressDialog.isShowing());
        assertFalse(Config.isAdsEnable());
    }

    @Test
    public void radioErrorFails() throws Exception {
        // A radio error result must also end in failure.
        sendSms(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(List.of("failure"), smsOutcome);
    }
}
