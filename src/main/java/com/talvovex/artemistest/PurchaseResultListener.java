/*
 * Receives the outcome of a purchase verification and either credits gems to the user or reports
 * an error through the activity. The pack is identified from MainActivity.pendingProductId rather
 * than from the Purchase argument, so that field must be set before verification finishes.
 */
package com.talvovex.artemistest;

import com.android.vending.billing.iap.Purchase;
import com.talvovex.iap.verification.VerificationListener;
import com.talvovex.iap.verification.VerificationResult;
import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Global;

class PurchaseResultListener implements
        VerificationListener {

    final MainActivity mainActivity;

    PurchaseResultListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onVerificationResult(VerificationResult result, String reason,
                  Purchase purchase) {
        /**
         * Process purchase result and grant purchases to user
         */
        if (result == VerificationResult.OK) {
            // Maps the pending product id to 10, 22, 57 or 120 gems. Any other id, null included,
            // leaves 0, yet the handler is still called with 0 and the ads flag is still cleared.
            int gemCount = 0;
            if (Global.IAP_KEY_ITEM_PACKAGE_ONE099.equals(mainActivity.pendingProductId)) {
                gemCount = 10;
            }else if (Global.IAP_KEY_ITEM_PACKAGE_TWO299.equals(mainActivity.pendingProductId)) {
                gemCount = 22;
            }else if (Global.IAP_KEY_ITEM_PACKAGE_THREE499.equals(mainActivity.pendingProductId)) {
                gemCount = 57;
            }else if (Global.IAP_KEY_ITEM_PACKAGE_FOUR_999.equals(mainActivity.pendingProductId)) {
                gemCount = 120;
            }
            // With no purchaseResultHandler set, no gems are credited, but the ads flag below is
            // still cleared and saved.
            if (mainActivity.purchaseResultHandler != null) {
                mainActivity.purchaseResultHandler.purchase(gemCount);
            }
            Config.setAdsEnable(false);
            Config.save();
        } else {
            // Each listed failure gets a fixed English message, and any result not listed gets the
            // default text.
            String msg;
            switch (result) {
                case WrongRequest:
                    msg = "Wrong verification request.";
                    break;
                case InvalidValue:
                    msg = "Invalid value, IAB might be hacked.";
                    break;
                case PackageNotFound:
                    msg = "Package or product not found.";
                    break;
                case ResultError:
                    msg = "Verification result error.";
                    break;
                case ServerError:
                    msg = "Verification server error.";
                    break;
                default:
                    msg = "Verification failed.";
            }
            mainActivity.showErrorMessage(msg);
        }
    }
}
