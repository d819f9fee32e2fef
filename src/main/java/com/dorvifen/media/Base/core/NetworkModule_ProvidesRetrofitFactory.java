/*
 * Dagger factory that builds the Retrofit instance: each get() pulls a Gson, an OkHttpClient and
 * an RxJavaCallAdapterFactory from their providers and passes them to
 * NetworkModule.providesRetrofit. The factory holds only the module and the three providers, so
 * whether each dependency is shared or rebuilt is up to those providers.
 */
package com.dorvifen.media.Base.core;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class NetworkModule_ProvidesRetrofitFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  public NetworkModule_ProvidesRetrofitFactory(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert rxJavaCallAdapterFactoryProvider != null;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // The three providers are called in argument order, Gson first, then the client, then the call
    // adapter factory, before the module method runs; a null Retrofit is turned into a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesRetrofit(
            gsonProvider.get(),
            okHttpClientProvider.get(),
            rxJavaCallAdapterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    return new NetworkModule_ProvidesRetrofitFactory(
        module, gsonProvider, okHttpClientProvider, rxJavaCallAdapterFactoryProvider);
  }
}
