/*
 * Supplies the network pieces that AppComponent puts together: a 10 MiB response cache in the
 * app's cache directory, and a Retrofit that uses Gson for bodies and RxJava for calls.
 */
package com.dorvifen.media.Base.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The network pieces behind BsmApiService: the response cache and Retrofit on the members' API.
 */
public class NetworkModule {
    /**
     * Retrofit requires a base URL that ends in a slash, and the API's relative paths are resolved
     * against it.
     */
    public static final String BASE_URL = "https://prod.webapi3.example/api/";

    public File provideNetworkCacheDirectory(Context context) {
        // The cache lives in its own "network" subdirectory of the app's cache directory, which
        // Android may clear.
        return new File(context.getCacheDir(), "network");
    }

    public Cache provideNetworkCache(File directory) {
        // The limit is 10 * 1024 * 1024 = 10485760 bytes; OkHttp evicts the least recently used
        // entries once this is exceeded.
        return new Cache(directory, 10 * 1024 * 1024);
    }

    /**
     * The Gson converter turns response bodies into model objects, and the RxJava adapter lets
     * BsmApiService methods return Observables.
     */
    public Retrofit providesRetrofit(Gson gson, OkHttpClient okHttpClient, RxJavaCallAdapterFactory rxJavaCallAdapterFactory) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .build();
    }

    public RxJavaCallAdapterFactory providesRxJavaCallAdapterFactory() {
        return RxJavaCallAdapterFactory.create();
    }
}
