package com.talvovex.iap.verification;

import android.app.Activity;

import com.android.vending.billing.iap.Purchase;

/**
 * Stand-in for the app store's billing and the SMS payment check (billing is not rebuilt here).
 * It always answers unpaid; only test code may mark payments as made.
 */
public class PaymentVerifier {
    private static boolean paid;

    public static void purchase(Activity activity, String productId, VerificationListener listener) {
        listener.onVerificationResult(paid ? VerificationResult.OK : VerificationResult.ResultError,
                paid ? "paid" : "unpaid", new Purchase());
    }

    public static boolean verifySmsCode(String code) {
        return paid;
    }
}
