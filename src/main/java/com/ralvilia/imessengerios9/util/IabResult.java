package com.ralvilia.imessengerios9.util;

public class IabResult {
    public boolean isSuccess() {
        return false;
    }
}
