package com.talvovex.artemistest;

import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Director;

class SmsPollRunnable implements Runnable {

    final WaitSmsRunnable waitSmsRunnable;
    private final String code;
    private final Runnable onSuccess;
    private final Runnable onFailure;
    
    SmsPollRunnable(WaitSmsRunnable waitSmsRunnable, String code, final Runnable onSuccess, final Runnable onFailure) {
        this.waitSmsRunnable = waitSmsRunnable;
        this.code = code;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        boolean success = false;
        // Clearing this flag ends the loop at its next check, and the interrupt handler below does
        // exactly that.
        waitSmsRunnable.activity.dialogShowing = true;
        int i = 0;
        // Check the code once a second until it is verified, retries run out or polling is stopped
        while (i < waitSmsRunnable.activity.retryCount
                && waitSmsRunnable.activity.dialogShowing) {
            try {
                // The wait comes before each check, so with a retryCount of 3 a code that keeps
                // failing costs about 3 seconds and 3 verify calls.
                Thread.sleep(1000);
                success = waitSmsRunnable.activity.verifySmsCode(code);
                if (!success) {
                    i++;
                } else {
                    if (onSuccess != null) {
                        Director.postRunOnUpdateThread(onSuccess);
                    }
                    Config.setAdsEnable(false);
                    Config.save();
                    break;
                }
            } catch (InterruptedException e) {
                waitSmsRunnable.activity.dialogShowing = false;
            }
        }
        // Posted whatever the outcome. The method reference reads loginProgressDialog right here,
        // so it must be non-null; WaitSmsRunnable makes sure of that by creating the dialog before
        // it starts this thread.
        Director.postRunOnUpdateThread(waitSmsRunnable.activity.loginProgressDialog::dismiss);

        // onFailure also runs when polling was stopped early by an interrupt or by a cleared flag.
        if (!success) {
            if (onFailure != null) {
                Director.postRunOnUpdateThread(onFailure);
            }
        }
    }
}
