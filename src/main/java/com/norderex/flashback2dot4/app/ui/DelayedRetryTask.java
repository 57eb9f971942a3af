/*
 * Posted by checkPlusOne to the controller's handler, and repeats the +1 availability check for
 * the same account once the delay ends.
 */
package com.norderex.flashback2dot4.app.ui;

final class DelayedRetryTask implements Runnable {
    final VideoListController controller;
    final String accountName;

    DelayedRetryTask(VideoListController controller, String accountName) {
        this.controller = controller;
        this.accountName = accountName;
    }

    @Override
    public final void run() {
        controller.checkPlusOne(accountName);
    }
}
