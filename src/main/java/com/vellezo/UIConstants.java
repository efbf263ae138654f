package com.vellezo;

import android.app.Activity;

import java.lang.reflect.Method;

public class UIConstants {
    /**
     * Activity.overridePendingTransition(int, int), held by reflection and null where the platform
     * lacks it.
     */
    public static Method mOverridePendingTransition;

    static {
        try {
            mOverridePendingTransition = Activity.class.getMethod("overridePendingTransition",
                    Integer.TYPE, Integer.TYPE);
        } catch (NoSuchMethodException e) {
            mOverridePendingTransition = null;
        }
    }
}
