/*
 * Dagger members injector that fills FragmentMediaShareBase's public apiService and prefs fields
 * from two providers. It is built through create, and then injectMembers runs once for each
 * fragment instance. Each call asks both providers again, so whether fragments share the same
 * objects depends on how the providers are scoped.
 */
package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMediaShareBase_MembersInjector implements MembersInjector<FragmentMediaShareBase> {
  private final Provider<BsmApiService> apiServiceProvider;
  private final Provider<PrefsHelper> prefsProvider;


  public FragmentMediaShareBase_MembersInjector(
      Provider<BsmApiService> apiServiceProvider,
      Provider<PrefsHelper> prefsProvider) {  
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;  
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FragmentMediaShareBase> create(
      Provider<BsmApiService> apiServiceProvider,
      Provider<PrefsHelper> prefsProvider) {  
    return new FragmentMediaShareBase_MembersInjector(apiServiceProvider, prefsProvider);
  }

  @Override
  public void injectMembers(FragmentMediaShareBase instance) {  
    // A null instance fails at once with a message instead of failing later on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.prefs = prefsProvider.get();
  }

}
