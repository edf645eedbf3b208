package br.com.elmevan.yzzii.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

public class Util {

    /** How many of the app's screens are resumed; YzziiApplication keeps it. */
    private static int resumedScreens = 0;

    /** Relative time text for a time in milliseconds, such as "5 minutes ago". */
    public static String getTimeAgo(long time, Context context) {
        long now = System.currentTimeMillis();
        if (time <= 0 || time > now) {
            time = now;
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** True while one of the app's screens is in front. */
    public static boolean isMyApplicationTaskOnTop(Context context) {
        return resumedScreens > 0;
    }

    /** Counts the app's resumed screens for isMyApplicationTaskOnTop. */
    public static final Application.ActivityLifecycleCallbacks SCREENS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedScreens++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedScreens = Math.max(0, resumedScreens - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
