/*
 * Dagger factory that builds the Push service by handing the Retrofit instance from its provider
 * to ApiModule.providePushApi. Each get makes a fresh call, and DaggerApiComponent wraps it in
 * DoubleCheck so a component keeps one instance.
 */
package com.brilevio.ui.dagger;

import com.brilevio.ui.retrofit.Push;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidePushApiFactory implements Factory<Push> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidePushApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Push get() {
    // A null from the module method fails here with a NullPointerException carrying this message,
    // instead of landing silently in an injected field.
    return Preconditions.checkNotNull(
        module.providePushApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Push> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvidePushApiFactory(module, retrofitProvider);
  }
}
