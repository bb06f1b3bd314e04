/*
 * Dagger member injector for PayCableTvFinal. create wraps a provider, and each injectMembers call
 * assigns whatever provider.get() returns to the instance's package-visible api field. A null
 * instance throws NullPointerException.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets PayCableTvFinal's api field from its provider. */
public final class PayCableTvFinal_MembersInjector implements MembersInjector<PayCableTvFinal> {
  private final Provider<Api> apiProvider;

  public PayCableTvFinal_MembersInjector(Provider<Api> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayCableTvFinal> create(Provider<Api> apiProvider) {
    return new PayCableTvFinal_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PayCableTvFinal instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }
}
