package br.com.elmevan.yzzii;

import android.app.Application;

import br.com.elmevan.yzzii.chat.Util;

/**
 * Lets Util.isMyApplicationTaskOnTop know whether one of the app's screens is in front.
 */
public class YzziiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(Util.SCREENS);
    }
}
