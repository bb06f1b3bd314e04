/*
 * Dagger factory for OkHttpClient: each get calls provideOkHttpClient on the held
 * NetworkingModule; a null result throws a NullPointerException instead of reaching Retrofit.
 */
package com.brilevio.ui.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkingModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkingModule module;

  public NetworkingModule_ProvideOkHttpClientFactory(NetworkingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkingModule module) {
    return new NetworkingModule_ProvideOkHttpClientFactory(module);
  }
}
