/*
 * Sets PayAirtimeDataActivity's api field from an Api Provider. injectMembers throws
 * NullPointerException for a null activity, and the static injectApi makes the same assignment
 * without that check.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayAirtimeDataActivity_MembersInjector
    implements MembersInjector<PayAirtimeDataActivity> {
  private final Provider<Api> apiProvider;

  public PayAirtimeDataActivity_MembersInjector(Provider<Api> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayAirtimeDataActivity> create(Provider<Api> apiProvider) {
    return new PayAirtimeDataActivity_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PayAirtimeDataActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so which Api instance arrives depends on that
    // provider.
    instance.api = apiProvider.get();
  }

  public static void injectApi(PayAirtimeDataActivity instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }
}
