package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.network.BsmApiService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityManageSharedProspects_MembersInjector implements MembersInjector<ActivityManageSharedProspects> {
  private final Provider<PrefsHelper> prefsHelperProvider;

  private final Provider<BsmApiService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public ActivityManageSharedProspects_MembersInjector(
      Provider<PrefsHelper> prefsHelperProvider,
      Provider<BsmApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    assert prefsHelperProvider != null;
    this.prefsHelperProvider = prefsHelperProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * The providers come in the order PrefsHelper, BsmApiService, Gson, unlike the detail injector.
   * All three types differ, so a mix-up fails to compile.
   */
  public static MembersInjector<ActivityManageSharedProspects> create(
      Provider<PrefsHelper> prefsHelperProvider,
      Provider<BsmApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    return new ActivityManageSharedProspects_MembersInjector(
        prefsHelperProvider, apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ActivityManageSharedProspects instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // On this activity the PrefsHelper goes into prefs4, not prefsHelper as on the detail screen.
    instance.prefs4 = prefsHelperProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
