/*
 * Copies an Api from a Provider into the activity's api field. injectMembers rejects a null
 * activity. The static injectApi makes the same assignment without a null check.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayChurchesActivity_MembersInjector implements MembersInjector<PayChurchesActivity> {
  private final Provider<Api> apiProvider;

  public PayChurchesActivity_MembersInjector(Provider<Api> apiProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayChurchesActivity> create(Provider<Api> apiProvider) {  
      return new PayChurchesActivity_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PayChurchesActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on each injection.
    instance.api = apiProvider.get();
  }

  public static void injectApi(PayChurchesActivity instance, Provider<Api> apiProvider) {  
    instance.api = apiProvider.get();
  }
}
