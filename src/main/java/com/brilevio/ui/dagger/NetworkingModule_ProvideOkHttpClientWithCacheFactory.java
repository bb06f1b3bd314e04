/*
 * Dagger factory that asks NetworkingModule for the cache-enabled client, reading the base
 * OkHttpClient and the Cache from their providers on every get. It keeps no instance itself. Any
 * single-instance behaviour comes from a wrapper such as DoubleCheck, as DaggerApiComponent uses
 * for its other factories.
 */
package com.brilevio.ui.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkingModule_ProvideOkHttpClientWithCacheFactory
    implements Factory<OkHttpClient> {
  private final NetworkingModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Cache> cacheProvider;

  public NetworkingModule_ProvideOkHttpClientWithCacheFactory(
      NetworkingModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Cache> cacheProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are resolved before the module call, so a failure building the base client or
    // the cache surfaces here. A null result from the module throws with this message.
    return Preconditions.checkNotNull(
        module.provideOkHttpClientWithCache(clientProvider.get(), cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the factory typed as Factory<OkHttpClient>, the form that component code stores as a
   * Provider.
   */
  public static Factory<OkHttpClient> create(
      NetworkingModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Cache> cacheProvider) {
    return new NetworkingModule_ProvideOkHttpClientWithCacheFactory(
        module, clientProvider, cacheProvider);
  }
}
