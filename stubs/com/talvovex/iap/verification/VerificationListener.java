package com.talvovex.iap.verification;

import com.android.vending.billing.iap.Purchase;

/** Stand-in for the billing library's answer to a purchase (billing is not rebuilt here). */
public interface VerificationListener {
    void onVerificationResult(VerificationResult result, String reason, Purchase purchase);
}
