package com.android.vending.billing.iap;

/** Stand-in for the app store's purchase record (billing is not rebuilt here). */
public class Purchase {
}
