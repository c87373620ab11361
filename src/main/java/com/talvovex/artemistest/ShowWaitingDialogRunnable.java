/*
 * Replaces MainActivity.shareProgressDialog with a new indeterminate waiting dialog, cancelling
 * any previous one first so that only one is open at a time.
 */
package com.talvovex.artemistest;

import android.app.ProgressDialog;

import com.talvovex.teemo.common.S;

class ShowWaitingDialogRunnable implements Runnable {
    final MainActivity activity;

    ShowWaitingDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.shareProgressDialog != null) {
            activity.shareProgressDialog.cancel();
            activity.shareProgressDialog = null;
        }

        activity.shareProgressDialog = ProgressDialog.show(activity,
                S.MESSAGE_WAITING_SMS, "", true);
    }
}
