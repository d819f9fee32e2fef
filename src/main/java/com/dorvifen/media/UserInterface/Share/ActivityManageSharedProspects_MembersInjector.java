/*
 * Assigns apiService and gson on the prospects list activity from two providers, as a Dagger
 * MembersInjector. The constructor and create only store the providers, and injectMembers takes
 * one value from each per call. Unlike the detail activity's injector, it supplies no PrefsHelper.
 */
package com.dorvifen.media.UserInterface.Share;

import com.dorvifen.media.Base.network.BsmApiService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityManageSharedProspects_MembersInjector implements MembersInjector<ActivityManageSharedProspects> {
  private final Provider<BsmApiService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public ActivityManageSharedProspects_MembersInjector(
      Provider<BsmApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    // This is checked only when assertions are enabled; otherwise a null provider fails later at
    // get().
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ActivityManageSharedProspects> create(
      Provider<BsmApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    return new ActivityManageSharedProspects_MembersInjector(
        apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ActivityManageSharedProspects instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
