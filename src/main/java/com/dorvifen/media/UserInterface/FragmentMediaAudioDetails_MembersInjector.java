/*
 * Fills the apiService and prefs fields of a FragmentMediaAudioDetails from two Dagger providers.
 * The constructor or create stores the providers once, and each injectMembers call asks both for a
 * value and assigns it to the fragment.
 */
package com.dorvifen.media.UserInterface;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMediaAudioDetails_MembersInjector
    implements MembersInjector<FragmentMediaAudioDetails> {
  private final Provider<BsmApiService> bsmApiServiceProvider;

  private final Provider<PrefsHelper> prefsHelperProvider;

  public FragmentMediaAudioDetails_MembersInjector(
      Provider<BsmApiService> bsmApiServiceProvider, Provider<PrefsHelper> prefsHelperProvider) {
    // These asserts only run when assertions are enabled, so with them off a null provider is
    // stored and only fails with a NullPointerException at its first get().
    assert bsmApiServiceProvider != null;
    this.bsmApiServiceProvider = bsmApiServiceProvider;
    assert prefsHelperProvider != null;
    this.prefsHelperProvider = prefsHelperProvider;
  }

  public static MembersInjector<FragmentMediaAudioDetails> create(
      Provider<BsmApiService> bsmApiServiceProvider, Provider<PrefsHelper> prefsHelperProvider) {
    return new FragmentMediaAudioDetails_MembersInjector(
        bsmApiServiceProvider, prefsHelperProvider);
  }

  @Override
  public void injectMembers(FragmentMediaAudioDetails instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether two fragments share one service depends on
    // the provider's scope.
    instance.apiService = bsmApiServiceProvider.get();
    instance.prefs = prefsHelperProvider.get();
  }
}
