/*
 * Sets the detail activity's apiService, prefsHelper and gson fields from three providers, as a
 * Dagger MembersInjector for that activity. The constructor and the static create factory only
 * store the providers. injectMembers then takes one value from each and assigns it. It must run
 * before the activity's loading step in onCreate reads prefsHelper and apiService.
 */
package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityManageSharedProspectsDetail_MembersInjector implements MembersInjector<ActivityManageSharedProspectsDetail> {
  private final Provider<BsmApiService> apiServiceProvider;

  private final Provider<PrefsHelper> prefsHelperProvider;

  private final Provider<Gson> gsonProvider;

  public ActivityManageSharedProspectsDetail_MembersInjector(
      Provider<BsmApiService> apiServiceProvider,
      Provider<PrefsHelper> prefsHelperProvider,
      Provider<Gson> gsonProvider) {
    // This is checked only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert prefsHelperProvider != null;
    this.prefsHelperProvider = prefsHelperProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ActivityManageSharedProspectsDetail> create(
      Provider<BsmApiService> apiServiceProvider,
      Provider<PrefsHelper> prefsHelperProvider,
      Provider<Gson> gsonProvider) {
    return new ActivityManageSharedProspectsDetail_MembersInjector(
        apiServiceProvider, prefsHelperProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ActivityManageSharedProspectsDetail instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so injecting twice may assign new objects, depending on
    // the provider.
    instance.apiService = apiServiceProvider.get();
    instance.prefsHelper = prefsHelperProvider.get();
    instance.gson = gsonProvider.get();
  }
}
