package com.ralvilia.imessengerios9.util;

/**
 * The billing service's response code to a call; 0 is OK.
 */
public class IabResult {
    private int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        // Any nonzero code, negative ones included, counts as a failure.
        return response == 0;
    }
}
