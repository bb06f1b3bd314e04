/*
 * Dagger members injector that fills SavedTransaction's api field from a Provider. injectMembers
 * throws on a null instance and then assigns apiProvider.get(); the static injectApi assigns
 * without that check, and create builds the injector.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedTransaction_MembersInjector implements MembersInjector<SavedTransaction> {
  private final Provider<Api> apiProvider;

  public SavedTransaction_MembersInjector(Provider<Api> apiProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SavedTransaction> create(Provider<Api> apiProvider) {  
      return new SavedTransaction_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SavedTransaction instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  public static void injectApi(SavedTransaction instance, Provider<Api> apiProvider) {  
    instance.api = apiProvider.get();
  }
}
