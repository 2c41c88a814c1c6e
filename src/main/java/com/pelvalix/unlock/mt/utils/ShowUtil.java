/*
 * Provides a static showCamera method that takes a Context and returns without any action.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.Context;

public class ShowUtil {
    public static void showCamera(Context context) {
    }
}
