/*
 * Dagger members injector that fills SavedTransactionSend's api field from a Provider.
 * injectMembers throws on a null instance and then assigns apiProvider.get(); the static injectApi
 * does the same assignment without the null check. The constructor's assert only runs when
 * assertions are enabled.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedTransactionSend_MembersInjector implements MembersInjector<SavedTransactionSend> {
  private final Provider<Api> apiProvider;

  public SavedTransactionSend_MembersInjector(Provider<Api> apiProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SavedTransactionSend> create(Provider<Api> apiProvider) {  
      return new SavedTransactionSend_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SavedTransactionSend instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }

  public static void injectApi(SavedTransactionSend instance, Provider<Api> apiProvider) {  
    instance.api = apiProvider.get();
  }
}
