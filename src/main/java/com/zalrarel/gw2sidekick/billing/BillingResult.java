package com.zalrarel.gw2sidekick.billing;

/**
 * The billing service's response code for one operation; 0 means success.
 */
public class BillingResult {
    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
