package com.talvovex.iap.verification;

/** Stand-in for the billing library's verification results (billing is not rebuilt here). */
public enum VerificationResult {
    OK, WrongRequest, InvalidValue, PackageNotFound, ResultError, ServerError
}
