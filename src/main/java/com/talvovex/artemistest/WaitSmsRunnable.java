/*
 * Shows the login waiting dialog, then starts a new thread running SmsPollRunnable, which checks
 * the code and later dismisses that dialog.
 */
package com.talvovex.artemistest;

import android.app.ProgressDialog;

import com.talvovex.teemo.common.S;

class WaitSmsRunnable implements Runnable {
    final MainActivity activity;
    private final Runnable onSuccess;
    private final Runnable onFailure;
    private final String code;
    
    WaitSmsRunnable(final MainActivity activity, String code,
            final Runnable onSuccess, final Runnable onFailure) {
        this.activity = activity;
        this.code = code;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override 
    public void run() {
        // The dialog must exist before the poller starts, because SmsPollRunnable dismisses it at
        // the end. ProgressDialog.show needs a thread with a Looper, normally the UI thread.
        activity.loginProgressDialog = ProgressDialog.show(activity,
                S.MESSAGE_WAITING_SMS, "", true);

        new Thread(new SmsPollRunnable(this, code, onSuccess, onFailure)).start();
    }
}
