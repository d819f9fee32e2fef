/*
 * Dagger factory for the network cache directory: each get() takes a Context from contextProvider,
 * passes it to NetworkModule.provideNetworkCacheDirectory and returns the File, throwing a
 * NullPointerException with the shown message if the module returns null.
 */
package com.dorvifen.media.Base.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class NetworkModule_ProvideNetworkCacheDirectoryFactory
    implements Factory<File> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideNetworkCacheDirectoryFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return Preconditions.checkNotNull(
        module.provideNetworkCacheDirectory(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<File> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideNetworkCacheDirectoryFactory(
        module, contextProvider);
  }
}
