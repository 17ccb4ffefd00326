package com.valrotia.frequencydatabase;

import android.app.Application;

/**
 * Keeps the application context for ConnectivityReceiver
 */
public class FrequencyApplication extends Application {

    private static FrequencyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static FrequencyApplication getInstance() {
        return instance;
    }
}
