/*
 * Fills a SignUpExisting's package-visible api and client fields from two providers. injectMembers
 * sets both fields in one call, while the static injectApi and injectClient each set a single
 * field. The create factory and the constructor just store the providers for later calls.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SignUpExisting_MembersInjector implements MembersInjector<SignUpExisting> {
  private final Provider<Api> apiProvider;

  private final Provider<OkHttpClient> clientProvider;

  public SignUpExisting_MembersInjector(
      Provider<Api> apiProvider, Provider<OkHttpClient> clientProvider) {
    // These asserts check for null only when assertions are enabled; otherwise a null provider
    // fails later, on get().
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<SignUpExisting> create(
      Provider<Api> apiProvider, Provider<OkHttpClient> clientProvider) {
    return new SignUpExisting_MembersInjector(apiProvider, clientProvider);
  }

  @Override
  public void injectMembers(SignUpExisting instance) {
    // A null instance throws before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether instances are shared depends on the provider's
    // scope.
    instance.api = apiProvider.get();
    instance.client = clientProvider.get();
  }

  public static void injectApi(SignUpExisting instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectClient(SignUpExisting instance, Provider<OkHttpClient> clientProvider) {
    instance.client = clientProvider.get();
  }
}
