/*
 * Builds a new PrefsHelper over the given Application on each call and keeps no state.
 */
package com.dorvifen.media.Base.core;

import android.app.Application;

import com.dorvifen.media.Base.PrefsHelper;

public class UtilitiesModule {
    public PrefsHelper providePrefsHelper(Application application) {
        return new PrefsHelper(application);
    }
}
