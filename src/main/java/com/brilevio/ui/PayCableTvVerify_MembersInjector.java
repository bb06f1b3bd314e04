/*
 * Dagger member injector for PayCableTvVerify. create wraps the two providers, and injectMembers
 * assigns api and then gson from their get() calls. A null instance throws NullPointerException;
 * the constructor's null checks on the providers run only when Java assertions are enabled.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets PayCableTvVerify's api and gson fields from their providers. */
public final class PayCableTvVerify_MembersInjector implements MembersInjector<PayCableTvVerify> {
  private final Provider<Api> apiProvider;
  private final Provider<Gson> gsonProvider;

  public PayCableTvVerify_MembersInjector(Provider<Api> apiProvider, Provider<Gson> gsonProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PayCableTvVerify> create(Provider<Api> apiProvider, Provider<Gson> gsonProvider) {
    return new PayCableTvVerify_MembersInjector(apiProvider, gsonProvider);
  }

  @Override
  public void injectMembers(PayCableTvVerify instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-visible, which lets this injector in the same package assign them
    // directly.
    instance.api = apiProvider.get();
    instance.gson = gsonProvider.get();
  }
}
