/*
 * Builds the app's object graph by hand. Provider chains link the application and network module
 * factories into a Gson, an OkHttp client with a disk cache, a Retrofit and a BsmApiService. Each
 * inject method then hands these objects to one screen type. The memoized providers create their
 * object on the first get() and return that same object afterwards. Because of that, every screen
 * shares one API service, one client and one Gson, however many times inject is called.
 */
package com.dorvifen.media.Base.core;

import android.app.Application;
import android.content.Context;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;
import com.dorvifen.media.UserInterface.FragmentMediaAudioDetails;
import com.dorvifen.media.UserInterface.FragmentMediaAudioDetails_MembersInjector;
import com.dorvifen.media.UserInterface.FragmentMediaListBase;
import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspects;
import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspectsDetail;
import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspectsDetail_MembersInjector;
import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspects_MembersInjector;
import com.dorvifen.media.UserInterface.Share.FragmentMediaAudioShare;
import com.dorvifen.media.UserInterface.Share.FragmentMediaAudioShareConfirmation;
import com.dorvifen.media.UserInterface.Share.FragmentMediaAudioShareConfirmation_MembersInjector;
import com.dorvifen.media.UserInterface.Share.FragmentMediaAudioShare_MembersInjector;
import com.dorvifen.media.UserInterface.Share.FragmentMediaShareBase;
import com.dorvifen.media.UserInterface.Share.FragmentMediaShareBase_MembersInjector;
import com.google.gson.Gson;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app's Dagger component, wired by hand from the modules' factories and the members
 * injectors; one Gson, OkHttp client, Retrofit and BsmApiService serve the whole app.
 */
public class AppComponent {
    /**
     * These three providers are the only ones the inject methods use. The other providers live
     * only inside the constructor, where the chain that builds these three holds them.
     */
    private final Provider<PrefsHelper> prefsHelperProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<BsmApiService> apiServiceProvider;

    public AppComponent(final Application application, NetworkModule networkModule, UtilitiesModule utilitiesModule) {
        // Both providers return the same Application; the split only matches the parameter types
        // the factories ask for.
        Provider<Application> applicationProvider = () -> application;
        Provider<Context> contextProvider = () -> application;
        // This provider is not wrapped in DoubleCheck, so every get() goes through the module's
        // factory again.
        prefsHelperProvider = UtilitiesModule_ProvidePrefsHelperFactory.create(utilitiesModule, applicationProvider);
        // DoubleCheck memoizes, so the first get() creates the one Gson and later calls return it.
        gsonProvider = DoubleCheck.provider(Gson::new);
        // The cache directory and Cache providers are not memoized on their own. They run only
        // once because the client that asks for them is memoized.
        Provider<File> cacheDirectoryProvider = NetworkModule_ProvideNetworkCacheDirectoryFactory.create(networkModule, contextProvider);
        Provider<Cache> cacheProvider = NetworkModule_ProvideNetworkCacheFactory.create(networkModule, cacheDirectoryProvider);
        // The lambda reads cacheProvider only when the client is first asked for, so the cache
        // directory is not touched while the component is built.
        Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(() -> new OkHttpClient.Builder().cache(cacheProvider.get()).build());
        // Retrofit is memoized around the module's factory; the RxJava adapter provider is called
        // once, while Retrofit is built.
        Provider<Retrofit> retrofitProvider = DoubleCheck.provider(NetworkModule_ProvidesRetrofitFactory.create(networkModule, gsonProvider,
                okHttpClientProvider, NetworkModule_ProvidesRxJavaCallAdapterFactoryFactory.create(networkModule)));
        // The API service is built from the shared Retrofit on the first inject, not in the
        // constructor.
        apiServiceProvider = DoubleCheck.provider(() -> retrofitProvider.get().create(BsmApiService.class));
    }

    /**
     * These fields are set here directly instead of through a members injector, so they must stay
     * visible to this package.
     */
    public void inject(FragmentMediaListBase instance) {
        instance.prefs = prefsHelperProvider.get();
        instance.apiService = apiServiceProvider.get();
    }

    /**
     * Each inject call builds a new members injector, but it draws on the shared providers, so
     * every instance gets the same API service.
     */
    public void inject(FragmentMediaAudioDetails instance) {
        FragmentMediaAudioDetails_MembersInjector.create(apiServiceProvider, prefsHelperProvider).injectMembers(instance);
    }

    public void inject(FragmentMediaShareBase instance) {
        FragmentMediaShareBase_MembersInjector.create(apiServiceProvider, prefsHelperProvider).injectMembers(instance);
    }

    public void inject(FragmentMediaAudioShare instance) {
        FragmentMediaAudioShare_MembersInjector.create(apiServiceProvider, prefsHelperProvider).injectMembers(instance);
    }

    public void inject(FragmentMediaAudioShareConfirmation instance) {
        FragmentMediaAudioShareConfirmation_MembersInjector.create(apiServiceProvider, prefsHelperProvider).injectMembers(instance);
    }

    /**
     * This screen gets Gson in place of the settings helper, unlike the detail screen below, which
     * gets both.
     */
    public void inject(ActivityManageSharedProspects instance) {
        ActivityManageSharedProspects_MembersInjector.create(apiServiceProvider, gsonProvider).injectMembers(instance);
    }

    public void inject(ActivityManageSharedProspectsDetail instance) {
        ActivityManageSharedProspectsDetail_MembersInjector.create(apiServiceProvider, prefsHelperProvider, gsonProvider).injectMembers(instance);
    }
}
