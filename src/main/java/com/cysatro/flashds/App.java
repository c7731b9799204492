/*
 * Application subclass that adds nothing beyond the default onCreate behaviour.
 */
package com.cysatro.flashds;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
