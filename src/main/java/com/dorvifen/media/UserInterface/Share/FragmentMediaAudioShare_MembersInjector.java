/*
 * Dagger members injector for FragmentMediaAudioShare, built from the same two providers as the
 * confirmation fragment's injector. injectMembers fills apiService and prefs, and also
 * bsmApiService from the API provider.
 */
package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMediaAudioShare_MembersInjector implements MembersInjector<FragmentMediaAudioShare> {
  private final Provider<BsmApiService> apiServiceProvider;

  private final Provider<PrefsHelper> prefsProvider;

  public FragmentMediaAudioShare_MembersInjector(Provider<BsmApiService> apiServiceProvider, Provider<PrefsHelper> prefsProvider) {  
    // As in the other injector, these asserts act only when assertions are enabled, so a null
    // provider otherwise fails at get().
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;  
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FragmentMediaAudioShare> create(Provider<BsmApiService> apiServiceProvider, Provider<PrefsHelper> prefsProvider) {  
      return new FragmentMediaAudioShare_MembersInjector(apiServiceProvider, prefsProvider);
  }

  @Override
  public void injectMembers(FragmentMediaAudioShare instance) {  
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // bsmApiService comes from the same provider as the base field apiService. Each get() is a
    // separate call whose result depends on the provider's scope.
    instance.apiService = apiServiceProvider.get();
    instance.prefs = prefsProvider.get();
    instance.bsmApiService = apiServiceProvider.get();
  }
}
