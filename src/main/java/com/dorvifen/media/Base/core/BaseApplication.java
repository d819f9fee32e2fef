/*
 * The Application object: it sets up Parse, builds the AppComponent once, and keeps the prospects
 * list that the two prospect screens share for as long as the process lives.
 */
package com.dorvifen.media.Base.core;

import android.app.Application;
import android.content.Context;

import com.dorvifen.media.R;
import com.dorvifen.media.models.network.SharedProspect;
import com.parse.Parse;

import java.util.ArrayList;

/**
 * The app: it sets up Parse from the settings in the resources, holds the Dagger component and the
 * prospects list that the two prospect screens share.
 */
public class BaseApplication extends Application {
    public static String appTag = "DorvifenMedia";

    private AppComponent component;
    private ArrayList<SharedProspect> sharedProspects = new ArrayList<>();

    /**
     * The cast succeeds only when the application context is this class; otherwise it throws
     * ClassCastException.
     */
    public static BaseApplication getInstance(Context context) {
        return (BaseApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Parse is set up from string resources before the component is built, both within
        // onCreate.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
        component = new AppComponent(this, new NetworkModule(), new UtilitiesModule());
    }

    public AppComponent getComponent() {
        return component;
    }

    /**
     * This returns the list itself, not a copy, so a change made by one screen is seen by the
     * other.
     */
    public ArrayList<SharedProspect> getSharedProspects() {
        return sharedProspects;
    }

    public void setSharedProspects(ArrayList<SharedProspect> sharedProspects) {
        // This replaces the reference, so a list fetched earlier keeps its old contents.
        this.sharedProspects = sharedProspects;
    }
}
