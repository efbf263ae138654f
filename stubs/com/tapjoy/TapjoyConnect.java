package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK's connection (Tapjoy is an ad and offer-wall service that is not
 * part of this source). The offer wall is not rebuilt: it leaves one log line. The balance is 0
 * until a test's own call changes it; a test may also have the points requests fail.
 */
public class TapjoyConnect {
    static final String TAG = "Tapjoy";
    static final String CURRENCY = "Internets";

    private static TapjoyConnect instance;

    public static int balance;
    public static boolean failing;

    private TapjoyEarnedPointsNotifier earnedPointsNotifier;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        earnedPointsNotifier = notifier;
    }

    public void showOffers() {
        Log.i(TAG, "offer wall");
    }

    /** Answers at once, on the caller's thread. */
    public void getTapPoints(TapjoyNotifier notifier) {
        if (failing) {
            notifier.getUpdatePointsFailed("points request failed");
        } else {
            notifier.getUpdatePoints(CURRENCY, balance);
        }
    }

    /** Points earned on the offer wall: credits them and sends the earned-points notice. */
    public void earnTapPoints(int amount) {
        balance += amount;
        if (earnedPointsNotifier != null) {
            earnedPointsNotifier.earnedTapPoints(amount);
        }
    }
}
