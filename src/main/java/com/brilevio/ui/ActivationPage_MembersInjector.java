/*
 * Dagger members injector for ActivationPage: injectMembers and the static injectApi both set the
 * api field from the Provider. Each call does a fresh get(), so whether instances are shared
 * depends on the provider's scope.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivationPage_MembersInjector implements MembersInjector<ActivationPage> {
  private final Provider<Api> apiProvider;

  public ActivationPage_MembersInjector(Provider<Api> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ActivationPage> create(Provider<Api> apiProvider) {
    return new ActivationPage_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ActivationPage instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  public static void injectApi(ActivationPage instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }
}
