/*
 * Dagger members injector for AddAccount: it sets the activity's @Inject api field from the
 * Provider given at construction; injectMembers rejects a null instance, while the static
 * injectApi makes the same assignment without that check.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddAccount_MembersInjector implements MembersInjector<AddAccount> {
  private final Provider<Api> apiProvider;

  public AddAccount_MembersInjector(Provider<Api> apiProvider) {    
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<AddAccount> create(Provider<Api> apiProvider) {    
    return new AddAccount_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(AddAccount instance) {    
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider, so whether the same Api is returned depends on the provider's
    // scope.
    instance.api = apiProvider.get();
  }

  public static void injectApi(AddAccount instance, Provider<Api> apiProvider) {    
    instance.api = apiProvider.get();
  }
}
