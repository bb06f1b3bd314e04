/*
 * Fills a SignUp's api and client fields from two providers, in the same way as the SignUpExisting
 * injector. injectMembers sets both fields after a null check, and the static helpers each set one
 * field from the given provider.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SignUp_MembersInjector implements MembersInjector<SignUp> {
  private final Provider<Api> apiProvider;

  private final Provider<OkHttpClient> clientProvider;

  public SignUp_MembersInjector(
      Provider<Api> apiProvider, Provider<OkHttpClient> clientProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<SignUp> create(
      Provider<Api> apiProvider, Provider<OkHttpClient> clientProvider) {
    return new SignUp_MembersInjector(apiProvider, clientProvider);
  }

  @Override
  public void injectMembers(SignUp instance) {
    // A null instance throws before either provider is used, so a failed call never injects only
    // one of the two fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.client = clientProvider.get();
  }

  /**
   * The provider passed in here is used instead of the one stored in the injector, so callers can
   * supply a different source for one field.
   */
  public static void injectApi(SignUp instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectClient(SignUp instance, Provider<OkHttpClient> clientProvider) {
    instance.client = clientProvider.get();
  }
}
