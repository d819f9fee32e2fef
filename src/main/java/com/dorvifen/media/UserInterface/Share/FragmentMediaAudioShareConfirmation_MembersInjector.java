/*
 * Dagger members injector for the confirmation fragment. It keeps providers for the API service
 * and the preferences helper, and injectMembers copies one instance from each into the fragment's
 * apiService and prefs fields. The fragment's onActivityCreated runs this injection through the
 * application component before loadSharedProspects uses both fields.
 */
package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMediaAudioShareConfirmation_MembersInjector implements MembersInjector<FragmentMediaAudioShareConfirmation> {
  private final Provider<BsmApiService> apiServiceProvider;

  private final Provider<PrefsHelper> prefsProvider;

  public FragmentMediaAudioShareConfirmation_MembersInjector(Provider<BsmApiService> apiServiceProvider, Provider<PrefsHelper> prefsProvider) {  
    // These asserts act only when assertions are enabled. Otherwise a null provider fails later,
    // on get() in injectMembers.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;  
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FragmentMediaAudioShareConfirmation> create(Provider<BsmApiService> apiServiceProvider, Provider<PrefsHelper> prefsProvider) {  
      return new FragmentMediaAudioShareConfirmation_MembersInjector(apiServiceProvider, prefsProvider);
  }

  @Override
  public void injectMembers(FragmentMediaAudioShareConfirmation instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.prefs = prefsProvider.get();
  }
}
