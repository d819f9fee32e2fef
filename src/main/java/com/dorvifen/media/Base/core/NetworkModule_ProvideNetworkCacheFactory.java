/*
 * Dagger factory for the OkHttp Cache: get() asks fileProvider for a directory and hands it to
 * NetworkModule.provideNetworkCache, keeping nothing between calls.
 */
package com.dorvifen.media.Base.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvideNetworkCacheFactory
    implements Factory<Cache> {
  private final NetworkModule module;
  private final Provider<File> fileProvider;

  public NetworkModule_ProvideNetworkCacheFactory(
      NetworkModule module, Provider<File> fileProvider) {
    assert module != null;
    this.module = module;
    assert fileProvider != null;
    this.fileProvider = fileProvider;
  }

  @Override
  public Cache get() {
    // A null from the module becomes a NullPointerException here, so callers of get() never
    // receive null.
    return Preconditions.checkNotNull(
        module.provideNetworkCache(fileProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      NetworkModule module, Provider<File> fileProvider) {
    return new NetworkModule_ProvideNetworkCacheFactory(module, fileProvider);
  }
}
