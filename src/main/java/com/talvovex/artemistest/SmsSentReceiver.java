/*
 * Handles the sent-status broadcast of an outgoing SMS only once, because it unregisters itself as
 * soon as a broadcast arrives. On RESULT_OK it closes the shared waiting dialog, clears the
 * lock-to-buy flag, saves Config and hands off to MainActivity.resendSms with the activity's
 * smsCode and the same callbacks. Every failure code closes the dialog and runs onFailure.
 */
package com.talvovex.artemistest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.talvovex.teemo.common.Config;

class SmsSentReceiver extends BroadcastReceiver {
    final MainActivity activity;
    private final Runnable onSuccess;
    private final Runnable onFailure;
    
    SmsSentReceiver(final MainActivity activity, final Runnable onSuccess,
            final Runnable onFailure) {
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first means a later broadcast never reaches this instance. This object
        // must have been registered on this activity, or unregisterReceiver throws
        // IllegalArgumentException.
        activity.unregisterReceiver(this);
        // The named SmsManager error codes and the default branch all behave the same: close the
        // dialog, then run onFailure.
        switch (getResultCode()) {
        case Activity.RESULT_OK:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            Config.setLockToBuy(false);
            Config.save();
            MainActivity.resendSms(activity, activity.smsCode, onSuccess, onFailure);
            break;
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            if (onFailure != null) {
                // onFailure runs directly inside onReceive, unlike in SmsPollRunnable, which posts
                // its callbacks.
                onFailure.run();
            }
            break;
        case SmsManager.RESULT_ERROR_NO_SERVICE:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            if (onFailure != null) {
                onFailure.run();
            }
            break;
        case SmsManager.RESULT_ERROR_NULL_PDU:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            if (onFailure != null) {
                onFailure.run();
            }
            break;
        case SmsManager.RESULT_ERROR_RADIO_OFF:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            if (onFailure != null) {
                onFailure.run();
            }
            break;
        default:
            if (activity.shareProgressDialog != null) {
                activity.shareProgressDialog.cancel();
                activity.shareProgressDialog = null;
            }
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }
}
