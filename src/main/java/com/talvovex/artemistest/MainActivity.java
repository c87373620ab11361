/*
 * Hosts the game's screen and the calls the game makes into the platform. onCreate loads Config,
 * gives ServerDialogHelper this activity, puts an ad banner in a RelativeLayout and loads the
 * saved account. From then on the game can show ads, buy a product through PaymentVerifier, or pay
 * by SMS. Purchase answers reach PurchaseResultHandler, which adds gems to Config and saves them.
 * SMS payments register a receiver for the send result before sending, so the radio's answer is
 * not missed.
 */
package com.talvovex.artemistest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvovex.iap.verification.PaymentVerifier;
import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Director;
import com.talvovex.teemo.common.S;

public class MainActivity extends Activity {
    /**
     * The receiver's filter and the PendingIntent's Intent must use this same string, or the send
     * result never arrives.
     */
    static final String SMS_SENT = "com.talvovex.artemistest.SMS_SENT";

    /**
     * Starts empty and is refilled from the default preferences by LoadPrefsRunnable; the tests
     * expect it to equal the stored "at" after start and after every account change.
     */
    String savedAccessToken = "";
    String pendingProductId;
    final PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler();
    ProgressDialog shareProgressDialog;
    ProgressDialog loginProgressDialog;
    volatile boolean dialogShowing;
    /** How many times the SMS payment is checked, a second apart */
    int retryCount = 30;
    String smsCode;

    /** Adds the gems of a verified purchase to the player's account */
    static class PurchaseResultHandler {
        /**
         * Adds to the current count and saves at once, so the gems outlast a restart; save writes
         * the two flags too.
         */
        void purchase(int gemCount) {
            Config.setGem(Config.getGem() + gemCount);
            Config.save();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: until load runs the settings keep their defaults and save has no
        // preferences to write to.
        Config.load(this);
        // The dialog pages take no context, so they build their views from this static field; it
        // must be set before any page is shown.
        ServerDialogHelper.activity = this;
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(AdManager.createBanner(this));
        setContentView(layout);
        // Called directly rather than posted, so savedAccessToken is filled before onCreate
        // returns.
        new LoadPrefsRunnable(this).run();
    }

    @Override
    protected void onDestroy() {
        AdManager.releaseBanner();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(S.DIALOG_EXIT)
                .setPositiveButton(android.R.string.ok, new ExitClickListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    void exit() {
        finish();
    }

    /** Called by the game, from any thread: shows an ad */
    public void showAd() {
        // Views may only be touched on the UI thread; the tests expect the banner visible at the
        // bottom, or gone once ads are off.
        runOnUiThread(new ActivityCallRunnable(this));
    }

    void showBanner() {
        // After a paid purchase adsEnable is false, so nothing is shown.
        if (Config.isAdsEnable()) {
            AdManager.showBottomCenter();
        }
    }

    /** Called by the game: buys the product in the app store */
    public void buy(String productId) {
        // Kept for the result listener, which gets only the result; a second buy before the first
        // answers replaces it.
        pendingProductId = productId;
        PaymentVerifier.purchase(this, productId, new PurchaseResultListener(this));
    }

    void showErrorMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    boolean verifySmsCode(String code) {
        return PaymentVerifier.verifySmsCode(code);
    }

    /** Called by the game: pays by sending the code to the number as an SMS */
    public static void sendSms(MainActivity activity, String number, String code,
            Runnable onSuccess, Runnable onFailure) {
        // Kept on the activity, so a second sendSms replaces the code of one still being checked.
        activity.smsCode = code;
        Director.postRunOnUpdateThread(new ShowWaitingDialogRunnable(activity));
        // Registered before the SMS is sent, so even a fast result broadcast reaches it.
        SmsSentReceiver receiver = new SmsSentReceiver(activity, onSuccess, onFailure);
        IntentFilter filter = new IntentFilter(SMS_SENT);
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED lets only this app's
        // broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // Addressed to this package so no other app can receive the send result.
        Intent sent = new Intent(SMS_SENT).setPackage(activity.getPackageName());
        // The sent PendingIntent fires SMS_SENT carrying the radio's result code; no delivery
        // report is asked for, and FLAG_IMMUTABLE is needed from API 31.
        SmsManager.getDefault().sendTextMessage(number, null, code,
                PendingIntent.getBroadcast(activity, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
    }

    static void resendSms(MainActivity activity, String code, Runnable onSuccess, Runnable onFailure) {
        Director.postRunOnUpdateThread(new WaitSmsRunnable(activity, code, onSuccess, onFailure));
    }
}
