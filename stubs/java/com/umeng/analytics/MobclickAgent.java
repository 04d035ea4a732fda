package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for Umeng's analytics SDK, an outside service: the app's events go nowhere.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
