/*
 * Fills FcmbMain's three injected fields, api, gson and client, from Dagger providers, calling
 * get() on each provider once per injection. injectMembers rejects a null activity with
 * NullPointerException and sets all three fields, while the static inject methods set one field
 * each. The constructor's assert checks run only when assertions are enabled.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FcmbMain_MembersInjector implements MembersInjector<FcmbMain> {
  private final Provider<Api> apiProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;

  public FcmbMain_MembersInjector(
      Provider<Api> apiProvider, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<FcmbMain> create(
      Provider<Api> apiProvider, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new FcmbMain_MembersInjector(apiProvider, gsonProvider, clientProvider);
  }

  @Override
  public void injectMembers(FcmbMain instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must stay non-private in FcmbMain, with this class
    // kept in the same package.
    instance.api = apiProvider.get();
    instance.gson = gsonProvider.get();
    instance.client = clientProvider.get();
  }

  public static void injectApi(FcmbMain instance, Provider<Api> apiProvider) {
    instance.api = apiProvider.get();
  }

  public static void injectGson(FcmbMain instance, Provider<Gson> gsonProvider) {
    instance.gson = gsonProvider.get();
  }

  public static void injectClient(FcmbMain instance, Provider<OkHttpClient> clientProvider) {
    instance.client = clientProvider.get();
  }
}
