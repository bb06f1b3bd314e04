/*
 * Dagger factory for Gson: get calls provideGson on the held NetworkingModule and throws a
 * NullPointerException with the message shown if that returns null.
 */
package com.brilevio.ui.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkingModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetworkingModule module;

  public NetworkingModule_ProvideGsonFactory(NetworkingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkingModule module) {
    return new NetworkingModule_ProvideGsonFactory(module);
  }
}
