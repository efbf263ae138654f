package com.tapjoy;

/** Stand-in for the Tapjoy SDK's answer to a points request. */
public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
