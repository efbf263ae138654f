package com.tapjoy;

/** Stand-in for the Tapjoy SDK's notice that the user has earned points. */
public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
