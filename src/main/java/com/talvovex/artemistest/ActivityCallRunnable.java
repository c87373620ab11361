/*
 * Wraps the activity's showBanner call in a Runnable so it can be handed to another thread or
 * queue.
 */
package com.talvovex.artemistest;

class ActivityCallRunnable implements Runnable  {
    final MainActivity activity;

    ActivityCallRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showBanner();
    }
}
