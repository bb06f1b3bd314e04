/*
 * Fills PayDataActivity's api field from a Provider. injectMembers rejects a null activity and
 * asks the provider for a new value on every injection.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayDataActivity_MembersInjector implements MembersInjector<PayDataActivity> {
  private final Provider<Api> apiProvider;

  public PayDataActivity_MembersInjector(Provider<Api> apiProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayDataActivity> create(Provider<Api> apiProvider) {  
      return new PayDataActivity_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PayDataActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  /**
   * Performs the same assignment without the explicit null check.
   */
  public static void injectApi(PayDataActivity instance, Provider<Api> apiProvider) {  
    instance.api = apiProvider.get();
  }
}
