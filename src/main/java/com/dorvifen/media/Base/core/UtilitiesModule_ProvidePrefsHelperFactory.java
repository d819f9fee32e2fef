/*
 * Dagger factory for a PrefsHelper: get() reads the Application from applicationProvider and
 * passes it to UtilitiesModule.providePrefsHelper, which makes a new helper each time, so this
 * factory hands out a fresh PrefsHelper per call unless a caller keeps one.
 */
package com.dorvifen.media.Base.core;

import android.app.Application;

import com.dorvifen.media.Base.PrefsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilitiesModule_ProvidePrefsHelperFactory
    implements Factory<PrefsHelper> {
  private final UtilitiesModule module;
  private final Provider<Application> applicationProvider;

  public UtilitiesModule_ProvidePrefsHelperFactory(
      UtilitiesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PrefsHelper get() {
    // A null from the module would be rethrown as a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.providePrefsHelper(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrefsHelper> create(
      UtilitiesModule module, Provider<Application> applicationProvider) {
    return new UtilitiesModule_ProvidePrefsHelperFactory(
        module, applicationProvider);
  }
}
