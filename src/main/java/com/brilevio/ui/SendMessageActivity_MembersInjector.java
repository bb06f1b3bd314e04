/*
 * Dagger member injector for SendMessageActivity. injectMembers rejects a null instance with
 * NullPointerException, then sets the package-visible push field from pushProvider.get(); create
 * is a static factory for the same object.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMessageActivity_MembersInjector implements MembersInjector<SendMessageActivity> {
  private final Provider<Push> pushProvider;

  public SendMessageActivity_MembersInjector(Provider<Push> pushProvider) {
    assert pushProvider != null;
    this.pushProvider = pushProvider;
  }

  public static MembersInjector<SendMessageActivity> create(Provider<Push> pushProvider) {
    return new SendMessageActivity_MembersInjector(pushProvider);
  }

  @Override
  public void injectMembers(SendMessageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.push = pushProvider.get();
  }
}
