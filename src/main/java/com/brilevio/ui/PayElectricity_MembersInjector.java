/*
 * Sets PayElectricity's api field from a Provider<Api> through Dagger's MembersInjector interface,
 * calling get() once per injection.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayElectricity_MembersInjector implements MembersInjector<PayElectricity> {
  private final Provider<Api> apiProvider;

  public PayElectricity_MembersInjector(Provider<Api> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayElectricity> create(Provider<Api> apiProvider) {
    return new PayElectricity_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PayElectricity instance) {
    // A null target is rejected with NullPointerException before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  /**
   * Static variant that assigns api directly and does no null check on instance.
   */
  public static void injectApi(PayElectricity instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }
}
