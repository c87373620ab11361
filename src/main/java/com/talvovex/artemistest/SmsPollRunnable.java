package com.talvovex.artemistest;

import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Director;

class SmsPollRunnable implements Runnable {

    final WaitSmsRunnable activity;
    private final String code;
    private final Runnable onSuccess;
    private final Runnable onFailure;
    
    SmsPollRunnable(WaitSmsRunnable activity, String code, final Runnable onSuccess, final Runnable onFailure) {
        this.activity = activity;
        this.code = code;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        boolean success = false;
        activity.activity.dialogShowing = true;
        int i = 0;
        // Check the code once a second until it is verified, retries run out or polling is stopped
        while (i < activity.activity.retryCount
                && activity.activity.dialogShowing) {
            try {
                Thread.sleep(1000);
                success = activity.activity.verifySmsCode(code);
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
                activity.activity.dialogShowing = false;
            }
        }
        Director.postRunOnUpdateThread(activity.activity.loginProgressDialog::dismiss);

        if (!success) {
            if (onFailure != null) {
                Director.postRunOnUpdateThread(onFailure);
            }
        }
    }
}
